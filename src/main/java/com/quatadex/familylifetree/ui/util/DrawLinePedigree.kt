/*
 * Turns a measured pedigree layout into a transparent bitmap of gray connector lines, giving one
 * upward and one downward elbow to each person box whose matching person has a non-empty family.
 * drawImage walks the nested LinearLayouts to find each person image and its row, and collects
 * Line entries at half scale. It hands them to drawLines, which strokes each one as the path built
 * by getLine.
 */
package com.quatadex.familylifetree.ui.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Line
import com.quatadex.familylifetree.data.model.Person

object DrawLinePedigree {

    //Draws the connecting lines of the pedigree into a half-size bitmap
    fun drawImage(layout: LinearLayout, personList: List<Person>): Bitmap {
        val xyList = ArrayList<Line>()
        // The bitmap takes half the layout size, and every collected coordinate is halved the same
        // way, so each line keeps its place relative to the layout.
        val rootHeight = layout.height / 2
        val rootWidth = layout.width / 2
        Logg.e("fix_drawImage height $rootHeight width $rootWidth")
        if (rootHeight != 0 && rootWidth != 0) {
            // Child i of layout is read as the column for generation i + 1, and row j of a column
            // as position j; the last child of layout is not scanned as a column.
            for (i in 0 until layout.childCount - 1) {
                val column = layout.getChildAt(i) as LinearLayout
                for (j in 0 until column.childCount) {
                    val insideColumn = column.getChildAt(j) as LinearLayout
                    val personRootLayout =
                        insideColumn.getChildAt(0) as ConstraintLayout
                    val imageUser =
                        personRootLayout.findViewById<ImageView>(R.id.item_tree_image_person)
                    // Pass k = 0 starts half an image height above the row's center and k = 1 half
                    // an image height below it; both start at the image's horizontal center and
                    // end at the row's right edge.
                    for (k in 0 until 2) {
                        var xStart: Float =
                            column.x + (imageUser.x + imageUser.width / 2)
                        val xEnd: Float = column.x + insideColumn.width
                        var yStart: Float
                        var yEnd: Float
                        if (k == 0) {
                            // Example: row height 200, j = 1 and image height 80 give yStart = 300
                            // - 40 = 260; with column height 400 and 2 rows, yEnd = 260 - 400 / 8
                            // + 40 = 250, where the Int divisions truncate before the Float add.
                            // This inner loop runs only when the column has children, so that
                            // divisor is never zero.
                            yStart = (insideColumn.height * j + insideColumn.height / 2)
                                .toFloat() - imageUser.height / 2
                            yEnd =
                                (yStart - column.height / (column.childCount * 4) + imageUser.height / 2)
                        } else {
                            yStart =
                                (insideColumn.height * j + insideColumn.height / 2).toFloat() + imageUser.height / 2
                            yEnd = (yStart + column.height / (column.childCount * 4) - imageUser.height / 2)
                        }
                        // A line is added once for every matching person, and none when no person
                        // has this generation and position.
                        for (person in personList) {
                            if (person.generation == i + 1 && person.position == j) {
                                if (person.family != "") {
                                    xyList.add(Line(xStart / 2, yStart / 2, xEnd / 2, yEnd / 2, 0))
                                }
                            }
                        }
                    }
                }
            }

        }
        // An unmeasured layout gets an empty 1x1 bitmap, as a bitmap needs both sizes above 0.
        return drawLines(rootWidth.coerceAtLeast(1), rootHeight.coerceAtLeast(1), xyList)
    }

    /**
     * Every Line becomes a 1-pixel gray stroke whose bend is rounded with radius 15 by
     * CornerPathEffect, on a bitmap cleared to transparent; the typeLine value is not read here.
     */
    private fun drawLines(width: Int, height: Int, xyList: List<Line>): Bitmap {
        val screenshot = Bitmap.createBitmap(
            width, height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(screenshot)
        canvas.drawColor(Color.TRANSPARENT)
        val cornerRadius = 15f
        val corner: PathEffect = CornerPathEffect(cornerRadius)
        val paint = Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#DADADA")
            style = Paint.Style.STROKE
            strokeWidth = 1f
            pathEffect = corner
        }

        xyList.forEach {
            canvas.drawPath(getLine(it.xStart, it.xEnd, it.yStart, it.yEnd), paint)
        }

        return screenshot

    }

    /**
     * The parameter order is xStart, xEnd, yStart, yEnd, unlike the Line constructor. The path
     * runs vertically at xStart down or up to yEnd, then across to xEnd, giving an L shape.
     */
    private fun getLine(
        xStart: Float,
        xEnd: Float,
        yStart: Float,
        yEnd: Float
    ): Path {
        val path = Path()
        path.moveTo(xStart, yStart)
        path.lineTo(xStart, yEnd)
        path.lineTo(xEnd, yEnd)
        return path
    }
}

/*
 * Renders the connector lines of a family tree into a bitmap from a map of person id to x/y
 * position and the measured size of one person item view. drawImage clears the shared listLine,
 * then lets drawLine (family lists) and drawPartnerLine (partner lists) append segments through
 * getHorizontalLine and getVerticalLine, and finally strokes every segment onto a transparent
 * ARGB_8888 canvas. The offset helpers getLeftXY, getRightXY and getUpXY turn a stored position
 * into anchor points on a person's box, and getLine shapes each segment as a straight or stepped
 * path.
 */
package com.quatadex.familylifetree.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Line
import com.quatadex.familylifetree.data.model.ListLine
import com.quatadex.familylifetree.data.model.Person

/**
 * Draw line through coordinates of persons
 */
object DrawLineTree {

    lateinit var treeView: ConstraintLayout
    /**
     * Segments gathered during one drawImage call, each paired with the size of the person list it
     * came from, which getLine receives as number. Only drawImage clears it; the helper methods
     * only append, so they rely on that clear having happened first.
     */
    private var listLine = ArrayList<Pair<Line, Int>>()
    /**
     * Set only on VISIBLE calls, like imageView, lineFamilyList, linePartnerList and bitmap, while
     * mapCoordinates is replaced on every call.
     */
    lateinit var viewForHeightOrWith: ConstraintLayout
        private set
    lateinit var mapCoordinates: HashMap<String, Pair<Int, Int>>
        private set
    lateinit var imageView: ImageView
        private set
    /**
     * All stored coordinates and the bitmap size are divided by this, which scales them up by
     * about 1.43; for example x = 140 is drawn at 200.
     */
    private const val coefficientRatio = 0.7f
    lateinit var bitmap: Bitmap
        private set
    /**
     * These list objects are never replaced; the set methods refill them with the elements from
     * the last VISIBLE call.
     */
    val lineFamilyList = ArrayList<ListLine>()
    val linePartnerList = ArrayList<ListLine>()
    fun drawImage(
        viewForHeightOrWith: ConstraintLayout,//person item view used to measure line offsets
        layout: ImageView,
        mapCoordinates: HashMap<String, Pair<Int, Int>>,//saves the coordinates for the person
        lineFamilyList: ArrayList<ListLine>,//list of lineFamily data
        linePartnerList: ArrayList<ListLine>,
        context: Context,
        visibility: Int
    ): Bitmap? {
        this.mapCoordinates = mapCoordinates
        // Only for View.VISIBLE are the inputs, views and result kept in this object's
        // fields.
        if (visibility == View.VISIBLE) {
            setLineFamilyList(lineFamilyList)
            setLinePartnerList(linePartnerList)
            this.imageView = layout
            this.viewForHeightOrWith = viewForHeightOrWith
        }
        listLine.clear()
        // Width and height are the converted view size divided by coefficientRatio, so a converted
        // width of 350 gives 500. If either is 0, the method returns null with nothing drawn and
        // the bitmap field unchanged, though listLine has already been cleared.
        val width = ConvertToPx.convertPxToDp(layout.width, context) / coefficientRatio
        val height = ConvertToPx.convertPxToDp(layout.height, context) / coefficientRatio
        return if (width != 0f && height != 0f) {
            val screenshot = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(screenshot)
            canvas.drawColor(Color.TRANSPARENT)
            val cornerRadius = 15f
            val corner: PathEffect = CornerPathEffect(cornerRadius)
            // A dash pattern of 2 on and 2 off, used only for horizontal segments whose typeLine
            // is 1.
            val intervals = FloatArray(2).apply { fill(2.0f) }
            val dashEffect = DashPathEffect(intervals, 0f)
            val paint = Paint().apply {
                isAntiAlias = true
                color = Color.parseColor("#DADADA")
                style = Paint.Style.STROKE
                strokeWidth = 1f
                pathEffect = corner
            }
            val paintLine = Paint().apply {
                isAntiAlias = true
                color = Color.parseColor("#DADADA")
                style = Paint.Style.STROKE
                strokeWidth = 1f
                pathEffect = dashEffect
            }
            // Family segments are appended before partner segments, so they are stroked first.
            lineFamilyList.forEach {
                if (it.person.size >= 2) { //draw only families with at least two persons
                    drawLine(
                        it.generation,
                        it.person,
                        mapCoordinates,
                        viewForHeightOrWith,
                        it.person.size,
                        context,
                        visibility
                    )
                }
            }

            // Partner lists are passed on whatever their size; drawPartnerLine itself needs a male
            // and a non-male person of the list's generation, both present in mapCoordinates.
            linePartnerList.forEach {
                drawPartnerLine(
                    it.generation,
                    it.person,
                    mapCoordinates,
                    viewForHeightOrWith,
                    it.person.size,
                    context
                )
            }

            // A segment counts as horizontal when its unscaled y values match, and only such
            // segments can be dashed; a typeLine 1 segment between people at different heights is
            // drawn solid in the stepped shape.
            listLine.forEach {
                if (it.first.yStart == it.first.yEnd) {
                    if (it.first.typeLine == 1) {
                        canvas.drawPath(
                            getLine(
                                it.first.xStart / coefficientRatio,
                                it.first.yStart / coefficientRatio,
                                it.first.xEnd / coefficientRatio,
                                it.first.yEnd / coefficientRatio,
                                it.second
                            ),
                            paintLine
                        )
                    } else {
                        canvas.drawPath(
                            getLine(
                                it.first.xStart / coefficientRatio,
                                it.first.yStart / coefficientRatio,
                                it.first.xEnd / coefficientRatio,
                                it.first.yEnd / coefficientRatio,
                                it.second
                            ),
                            paint
                        )
                    }

                } else {
                    canvas.drawPath(
                        getLine(
                            it.first.xStart / coefficientRatio,
                            it.first.yStart / coefficientRatio,
                            it.first.xEnd / coefficientRatio,
                            it.first.yEnd / coefficientRatio,
                            it.second
                        ),
                        paint
                    )
                }
            }

            if (visibility == View.VISIBLE) {
                bitmap = screenshot
            }
            return screenshot
        } else {
            null
        }
    }

    private fun drawPartnerLine(
        generation: Int,
        person: List<Person>,
        mapCoordinates: HashMap<String, Pair<Int, Int>>,
        treeView: ConstraintLayout,
        familyListSize: Int,
        context: Context
    ) {
        var father: Person? = null
        var mother: Person? = null
        // Only persons of exactly this generation count. One whose sex string equals
        // R.string.sex_m becomes father and any other becomes mother, and a later match overwrites
        // an earlier one.
        person.forEach {
            if (it.generation == generation) {
                if (it.sex == context.resources.getString(R.string.sex_m)) {
                    father = it
                } else {
                    mother = it
                }
            }
        }
        var matherX = 0
        var matherY = 0
        var fatherX = 0
        var fatherY = 0
        // A parent missing from the map has no coordinates, so no line is drawn.
        if (father != null && mother != null && mapCoordinates.containsKey(father!!.id) && mapCoordinates.containsKey(mother!!.id)) {
            for ((id, coordinate) in mapCoordinates) {
                if (father?.id == id) {
                    fatherX = coordinate.first
                    fatherY = coordinate.second
                }
                if (mother?.id == id) {
                    matherX = coordinate.first
                    matherY = coordinate.second
                }
            }
            getHorizontalLine(
                father, mother, fatherX, fatherY,
                matherX, matherY, treeView, familyListSize, context
            )
        }
    }

    private fun drawLine(
        generation: Int,
        personList: List<Person>,
        mapCoordinates: HashMap<String, Pair<Int, Int>>,
        treeView: ConstraintLayout,
        familyListSize: Int,
        context: Context,
        visibility: Int
    ) {
        var father: Person? = null
        var mother: Person? = null
        val child = arrayListOf<Person>()
        // Persons with a higher generation than the family's are parents, split by sex with the
        // last match winning; everyone else, including persons of the same generation, is a child.
        personList.forEach {
            if (it.generation > generation) {
                if (it.sex == context.resources.getString(R.string.sex_m))
                    father = it
                else {
                    mother = it
                }
            } else { child.add(it) }
        }
        var fatherX = 0
        var fatherY = 0
        var matherX = 0
        var matherY = 0
        // With both parents set, the couple line is added before any child line; unlike
        // drawPartnerLine, a parent id absent from mapCoordinates leaves that parent's coordinates
        // at 0 instead of stopping the line.
        if (father != null && mother != null) {
            for ((id, coordinate) in mapCoordinates) {
                if (father?.id == id) {
                    fatherX = coordinate.first
                    fatherY = coordinate.second
                }
                if (mother?.id == id) {
                    matherX = coordinate.first
                    matherY = coordinate.second
                }
            }
            // Unless visibility is VISIBLE, lines are skipped for a father whose family is empty.
            if (visibility == View.VISIBLE) {
                getHorizontalLine(
                    father, mother, fatherX, fatherY,
                    matherX, matherY, treeView, familyListSize, context
                )
            } else {
                if (father?.family != "") {
                    getHorizontalLine(
                        father,
                        mother,
                        fatherX,
                        fatherY,
                        matherX,
                        matherY,
                        treeView,
                        familyListSize,
                        context
                    )
                }
            }

        }
        // For a lone parent only that parent's coordinates are read, and no couple line is added.
        if (father != null && mother == null) {
            for ((id, coordinate) in mapCoordinates) {
                if (father?.id == id) {
                    fatherX = coordinate.first
                    fatherY = coordinate.second
                }
            }
        }
        if (father == null && mother != null) {
            for ((id, coordinate) in mapCoordinates) {
                if (mother?.id == id) {
                    matherX = coordinate.first
                    matherY = coordinate.second
                }
            }
        }

        // A child with no entry in mapCoordinates gets no line; each child that has one gets a
        // segment from the parents' joining point to the point getUpXY gives for it.
        child.forEach { person ->
            for ((id, coordinate) in mapCoordinates) {
                if (person.id == id) {
                    if (visibility == View.VISIBLE) {
                        getVerticalLine(
                            father,
                            mother,
                            fatherX,
                            fatherY,
                            matherX,
                            matherY,
                            coordinate.first,
                            coordinate.second,
                            treeView,
                            familyListSize,
                            context
                        )
                    } else {
                        // When father is null, father?.family is null, which is not equal to "",
                        // so a family with only a mother still gets child lines on this path.
                        if (father?.family != "") {
                            getVerticalLine(
                                father,
                                mother,
                                fatherX,
                                fatherY,
                                matherX,
                                matherY,
                                coordinate.first,
                                coordinate.second,
                                treeView,
                                familyListSize,
                                context
                            )
                        }
                    }
                }
            }
        }
    }


    private fun getHorizontalLine(
        father: Person?,
        mother: Person?,
        fatherX: Int,
        fatherY: Int,
        matherX: Int,
        matherY: Int,
        treeView: ConstraintLayout,
        familyListSize: Int,
        context: Context
    ) {
        var typeLine = 0
        // typeLine becomes 1 only when neither partner has the wedding icon and at least one has
        // the divorced icon; divorced together with wedding stays 0.
        if (father?.iconStatus != R.drawable.ic_status_wedding && mother?.iconStatus != R.drawable.ic_status_wedding &&
            (father?.iconStatus == R.drawable.ic_status_divorced || mother?.iconStatus == R.drawable.ic_status_divorced)
        ) {
            typeLine = 1
        }
        // The start is the father's position moved right by the full box width and down by half
        // its height; the end is the mother's position moved down by half the height. Example with
        // a box converting to 60 by 80: a father at (100, 40) and a mother at (200, 40) give a
        // flat line from (160, 80) to (200, 80).
        val xStart = getLeftXY(fatherX, fatherY, treeView, context).first
        val yStart = getLeftXY(fatherX, fatherY, treeView, context).second
        val xEnd = getRightXY(matherX, matherY, treeView, context).first
        val yEnd = getRightXY(matherX, matherY, treeView, context).second
        listLine.add(Pair(Line(xStart, yStart, xEnd, yEnd, typeLine), familyListSize))
    }

    private fun getVerticalLine(
        father: Person?,
        mother: Person?,
        fatherX: Int,
        fatherY: Int,
        matherX: Int,
        matherY: Int,
        cX: Int,
        cY: Int,
        treeView: ConstraintLayout,
        familyListSize: Int,
        context: Context
    ) {
        // With no parent at all, none of the branches below runs, so these stay 0 and the segment
        // starts at (0, 0).
        var xStartLine = 0f
        var xFin = 0f
        var yFin = 0f
        // For a lone parent, getLeftXY gets a y that is lowered by half the box height minus 5 and
        // truncated to Int, and it adds another half height. The start therefore sits at the
        // parent's horizontal center, 5 above y plus the full box height. Example: a parent at
        // (100, 40) with a 60 by 80 box gives yFin = 75 + 40 = 115 and a start x of 130.
        if (father == null && mother != null) {
            xStartLine = getRightXY(matherX, matherY, treeView, context).first
            xFin = getLeftXY(
                matherX,
                (matherY + ConvertToPx.convertPxToDp(treeView.height, context) / 2 - 5).toInt(),
                treeView, context
            ).first
            yFin = getLeftXY(
                matherX,
                (matherY + ConvertToPx.convertPxToDp(treeView.height, context) / 2 - 5).toInt(),
                treeView, context
            ).second
        }
        if (mother == null && father != null) {
            xStartLine = getRightXY(fatherX, fatherY, treeView, context).first
            xFin =
                getLeftXY(
                    fatherX, (fatherY + ConvertToPx.convertPxToDp(
                        treeView.height,
                        context
                    ) / 2 - 5).toInt(),
                    treeView, context
                ).first
            yFin =
                getLeftXY(
                    fatherX, (fatherY + ConvertToPx.convertPxToDp(
                        treeView.height,
                        context
                    ) / 2 - 5).toInt(),
                    treeView, context
                ).second
        }
        // With both parents, xStartLine is the mother's x and xFin is the father's x plus the box
        // width, so the start is the middle of the couple line; for 200 and 160 that is 180, at
        // the father's mid-box height.
        if (mother != null && father != null) {
            xStartLine = getRightXY(matherX, matherY, treeView, context).first
            xFin = getLeftXY(fatherX, fatherY, treeView, context).first
            yFin = getLeftXY(fatherX, fatherY, treeView, context).second
        }

        // This equals (xStartLine + xFin) / 2, whichever of the two values is larger.
        val xHelpedLine = xStartLine - (xStartLine - xFin) / 2
        val xStart = xHelpedLine
        val yStart = yFin
        // The end is the child's horizontal center, x plus half the box width, at the child's y
        // plus the converted height of the show_tree_button view. typeLine is passed as 0, so
        // child segments are never dashed.
        val xEnd = getUpXY(cX, cY, treeView, context).first
        val yEnd = getUpXY(cX, cY, treeView, context).second
        listLine.add(Pair(Line(xStart, yStart, xEnd, yEnd, 0), familyListSize))
    }

    private fun getUpXY(
        xPerson: Int,
        yPerson: Int,
        treeView: ConstraintLayout,
        context: Context
    ): Pair<Float, Float> {
        val buttonShow = treeView.findViewById<ImageView>(R.id.show_tree_button)
        val x =
            xPerson + ConvertToPx.convertPxToDp(treeView.width, context) / 2
        val y = yPerson + ConvertToPx.convertPxToDp(buttonShow.height, context)
        return Pair(x, y)
    }

    private fun getLeftXY(
        xPerson: Int,
        yPerson: Int,
        treeView: ConstraintLayout,
        context: Context
    ): Pair<Float, Float> {
        // The point is the person's x plus the full converted box width, at y plus half the
        // converted box height.
        val x = xPerson + ConvertToPx.convertPxToDp(treeView.width, context)
        val y = yPerson + ConvertToPx.convertPxToDp(treeView.height, context) / 2
        return Pair(x, y)
    }

    private fun getRightXY(
        xPerson: Int,
        yPerson: Int,
        treeView: ConstraintLayout,
        context: Context
    ): Pair<Float, Float> {
        // The point keeps the person's x unchanged, at y plus half the converted box height.
        val x = xPerson
        val y =
            yPerson + ConvertToPx.convertPxToDp(treeView.height, context) / 2
        return Pair(x.toFloat(), y.toFloat())
    }

    private fun getLine(
        xStart: Float,
        yStart: Float,
        xEnd: Float,
        yEnd: Float,
        number: Int
    ): Path {
        // A horizontal segment becomes one straight stroke. Any other segment goes vertically to
        // the halfway height, across to xEnd, then vertically to yEnd, and the solid paint rounds
        // the two bends. Example: (180, 80) to (130, 200) passes (180, 140) and (130, 140).
        if (yStart == yEnd) {
            val path = Path()
            path.moveTo(xStart, yStart)
            path.lineTo(xEnd, yEnd)
            return path
        } else {
            val path = Path()
            path.moveTo(xStart, yStart)
            val yHelpedLine = yStart - (yStart - yEnd) / 2
            path.lineTo(xStart, yHelpedLine)
            if (number > 3) {
                path.lineTo(xStart, yHelpedLine)
            }
            path.lineTo(xStart + (xEnd - xStart), yHelpedLine)
            path.lineTo(xEnd, yEnd)
            return path
        }
    }

    /**
     * Refills the shared list in place with the caller's elements, so code holding a reference to
     * lineFamilyList sees the new contents; setLinePartnerList does the same for linePartnerList.
     */
    private fun setLineFamilyList(lineFamilyList: ArrayList<ListLine>) {
        this.lineFamilyList.clear()
        this.lineFamilyList.addAll(lineFamilyList)
    }

    private fun setLinePartnerList(linePartnerList: ArrayList<ListLine>) {
        this.linePartnerList.clear()
        this.linePartnerList.addAll(linePartnerList)
    }

}

/*
 * Checks both entries of the share sheet on the tutorial family: saving writes a family_tree_*.jpg
 * into the app's external pictures folder, and sharing starts a chooser around ACTION_SEND whose
 * stream is the file provider's uri for filesDir/family_tree.jpg. Both results arrive after
 * Glide's work, so they are polled through await, and the shared picture must match the size of
 * DrawLineTree.treeView.
 */
package com.quatadex.familylifetree

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.widget.ImageView
import com.quatadex.familylifetree.AppRun.click
import com.quatadex.familylifetree.AppRun.idle
import com.quatadex.familylifetree.Kin.choices
import com.quatadex.familylifetree.Kin.choose
import com.quatadex.familylifetree.ui.util.DrawLineTree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /** Glide hands its bitmaps over from its own threads: polls the main looper, bounded in time. */
    private fun <T> await(get: () -> T?): T {
        // Up to 100 tries, each sleeping 50 ms and then idling 200; the final get() throws through
        // !! if the value never appeared.
        repeat(100) {
            get()?.let { return it }
            Thread.sleep(50)
            idle(200)
        }
        return get()!!
    }

    @Test
    fun shareSheetSavesTheCapturedTreeOrSharesItThroughAChooser() {
        val activity = AppRun.tutorial()
        // Storage permissions are granted on the shadow application before the share button is
        // pressed.
        shadowOf(AppRun.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.click(R.id.share_button)
        assertEquals(listOf("Share", "Save to gallery"), choices())
        choose("Save to gallery")
        val pictures = AppRun.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        val saved = await { pictures.listFiles()?.singleOrNull { it.name.startsWith("family_tree_") && it.name.endsWith(".jpg") } }
        assertTrue(saved.length() > 0)

        activity.click(R.id.share_button)
        choose("Share")
        val chooser = await { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.quatadex.familylifetree.fileprovider/files/family_tree.jpg", uri.toString())
        assertTrue(File(AppRun.app.filesDir, "family_tree.jpg").length() > 0)
        val shot = (activity.findViewById<ImageView>(R.id.image_share).drawable as BitmapDrawable).bitmap
        // The shown snapshot has the same width and height as the captured tree view.
        assertEquals(listOf(DrawLineTree.treeView.width, DrawLineTree.treeView.height), listOf(shot.width, shot.height))
    }
}

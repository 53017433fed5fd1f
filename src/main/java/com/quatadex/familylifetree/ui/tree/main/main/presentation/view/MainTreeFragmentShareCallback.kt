/*
 * Shows a rendered tree bitmap in the fragment's share image at its own size with the share
 * background. It then posts MainTreeFragmentShareRunnable on the main thread after 100 ms.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

import androidx.constraintlayout.widget.ConstraintLayout

import com.quatadex.familylifetree.R

internal class MainTreeFragmentShareCallback(
    val fragment: MainTreeFragment,
    val position: Int
) : MainTreeFragment.CallBackBitmap {

    override fun onBitmap(bitmap: Bitmap) {
        fragment.shareImage.layoutParams = ConstraintLayout.LayoutParams(
            bitmap.width,
            bitmap.height
        )
        fragment.shareImage.setImageBitmap(bitmap)
        fragment.shareImage.setBackgroundResource(R.drawable.bg_share)
        // The runnable renders shareImage itself, so the delay lets the new size and background
        // take effect first.
        Handler(Looper.getMainLooper()).postDelayed(
            MainTreeFragmentShareRunnable(this, bitmap), 100
        )
    }
}

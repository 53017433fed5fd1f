/*
 * Renders the prepared share image through the presenter and acts on the result according to
 * position. Position 0 saves the bitmap to the gallery, and position 1 shares the file path
 * through the presenter.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import android.graphics.Bitmap

internal class MainTreeFragmentShareRunnable(
    private val parent: MainTreeFragmentShareCallback,
    private val bitmap: Bitmap
) : Runnable {

    override fun run() {
        parent.fragment.presenter.viewToBitmap(
            parent.fragment.shareImage,
            bitmap,
            parent.fragment.requireContext(),
            object : MainTreeFragment.CallbackShareBitmap {
                override fun onBitmap(bitmap: Bitmap) {
                    // Each callback checks position, so only the matching action runs, and any
                    // other position value does nothing.
                    if (parent.position == 0) {
                        parent.fragment.saveToGallery(bitmap)
                    }
                }

                override fun onPath(path: String) {
                    if (parent.position == 1) {
                        parent.fragment.presenter.onClickShare(
                            parent.fragment.requireContext(),
                            path
                        )
                    }
                }
            })
    }
}

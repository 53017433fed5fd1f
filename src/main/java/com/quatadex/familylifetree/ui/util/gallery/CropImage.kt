/*
 * Opens the image-cropping library's crop screen with guidelines shown and an oval crop area.
 */
package com.quatadex.familylifetree.ui.util.gallery

import android.app.Activity
import android.content.Context
import com.theartofdev.edmodo.cropper.CropImageView

object CropImage {
    /**
     * The context must be an Activity, because any other context makes the cast throw
     * ClassCastException.
     */
    fun cropImage(context: Context) {
        // The library's object is named in full here because this object has the same simple name.
        com.theartofdev.edmodo.cropper.CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON) // Show guidelines
            .setCropShape(CropImageView.CropShape.OVAL) // Image will be an oval
            .setAspectRatio(100, 100) // 1:1 aspect ratio

            .start(context as Activity)
    }

}

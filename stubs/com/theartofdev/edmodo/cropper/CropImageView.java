// Stand-in for the image cropper library's CropImageView (see CropImage.java): only the option enums.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    public enum Guidelines { ON }

    public enum CropShape { OVAL }
}

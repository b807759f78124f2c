// Stand-in for the Android Image Cropper library (pick and crop a picture): the crop options.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {OFF}
}

// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which no registry here
// serves: the crop shapes.
package com.theartofdev.edmodo.cropper

class CropImageView {
    enum class CropShape { RECTANGLE, OVAL }
}

// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which no registry here
// serves: the crop screen hands the whole picked image back as its crop; with no image it
// answers CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class CropImageActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.data != null)
            setResult(RESULT_OK, Intent().setData(intent.data))
        else
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                Intent().putExtra(ERROR, IllegalArgumentException("No image to crop")))
        finish()
    }

    companion object {
        const val ERROR = "error"
    }
}

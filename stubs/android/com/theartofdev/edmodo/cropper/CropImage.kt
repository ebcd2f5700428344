// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which no registry here
// serves: activity(uri)...start(activity) opens CropImageActivity, whose result comes back to
// onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE and is read with getActivityResult.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri

object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
    const val CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204

    fun activity(uri: Uri?) = ActivityBuilder(uri)

    fun getActivityResult(data: Intent?) =
        ActivityResult(data?.data ?: Uri.EMPTY, data?.getSerializableExtra(CropImageActivity.ERROR) as Exception?)

    class ActivityBuilder(private val uri: Uri?) {
        fun setCropShape(shape: CropImageView.CropShape) = this

        fun setFixAspectRatio(fixAspectRatio: Boolean) = this

        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, CropImageActivity::class.java).setData(uri), CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }

    class ActivityResult(val uri: Uri, val error: Exception?)
}

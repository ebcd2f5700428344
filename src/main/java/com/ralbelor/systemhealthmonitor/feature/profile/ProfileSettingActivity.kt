/*
 * Shows the profile held by ProfileResult in editable fields, and sends the trimmed first name,
 * last name, address and phone to ProfileUpdatePresenter when the user saves. It also changes the
 * profile photo: a dialog offers camera or gallery, and the picked image goes through CropImage,
 * is compressed and is passed to the presenter for upload. The field type records the chosen
 * source, so permission callbacks can resume the same path, and mCurrentPhotoPath carries the
 * camera file from createImageFile to onActivityResult. When the presenter hands back a profile,
 * the spinner stops and the screen closes.
 */
package com.ralbelor.systemhealthmonitor.feature.profile

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.crashlytics.android.Crashlytics
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.HideKeyboard
import com.ralbelor.systemhealthmonitor.utils.ImageCompressUtil
import com.ralbelor.systemhealthmonitor.utils.ProfileResult
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import io.fabric.sdk.android.Fabric

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class ProfileSettingActivity : UtilActivity<ProfileSettingView, ProfileUpdatePresenter>(), ProfileSettingView, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The only assignment to bitmap is its null initial value.
     */
    private var bitmap: Bitmap? = null
    /**
     * Absolute path of the temporary camera file, set by createImageFile before the camera starts
     * and read back when the camera result arrives.
     */
    private var mCurrentPhotoPath: String? = null

    private var alertDialogBuilder: AlertDialog.Builder? = null
    /**
     * The photo source dialog built by selectImage; it is replaced on each call and dismissed once
     * a camera or gallery result is handled.
     */
    private var originalDialog: Dialog? = null
    /**
     * Dialog that sends the user to the app settings after the permission request is refused and
     * no rationale may be shown.
     */
    var locationAlertDialog: AlertDialog? = null

    /**
     * Either "camera" or "gallery" once the user taps a choice; any other value, including the
     * initial empty one, resumes the gallery path after permissions are granted.
     */
    private var type = ""
    private var storageDir: File? = null
    /**
     * Content Uri of the camera output file, or the Uri returned by the gallery picker.
     */
    private var picUri: Uri? = null
    private var lytMain: FrameLayout? = null
    private var lytProgress: FrameLayout? = null
    private var profile: Profile? = null

    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Whenever the presenter delivers a profile, the refresh spinner stops and the activity
     * finishes, so a refresh also closes the screen.
     */
    override fun updateProfile(profile: Profile) {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout!!.isRefreshing = false
        this.profile = profile
        finish()
    }

    /**
     * Hides the form and shows the progress layout while a request runs; the null checks cover
     * calls that arrive before findViews has run.
     */
    override fun showLoading() {
        super.showLoading()
        if (lytMain != null)
            lytMain!!.visibility = View.GONE

        if (lytProgress != null)
            lytProgress!!.visibility = View.VISIBLE
    }

    /**
     * The empty state uses the same layout swap as loading: form hidden, progress shown.
     */
    override fun showEmptyView() {
        super.showEmptyView()
        if (lytMain != null)
            lytMain!!.visibility = View.GONE

        if (lytProgress != null)
            lytProgress!!.visibility = View.VISIBLE
    }

    override fun hideEmptyView() {
        super.hideEmptyView()
        if (lytMain != null)
            lytMain!!.visibility = View.VISIBLE

        if (lytProgress != null)
            lytProgress!!.visibility = View.GONE
    }

    /**
     * Opens LoginActivity through GlobalUtils.navigateActivity with its flag set to true.
     */
    override fun navigateToDashboard() {
        GlobalUtils.navigateActivity(this, true, LoginActivity::class.java)
    }

    private var imgUpload: RelativeLayout? = null
    private var imgPencil: ImageView? = null
    private var imgProfile: ImageView? = null
    private var edtFirstName: EditText? = null
    private var edtLastName: EditText? = null
    private var edtAddress: EditText? = null
    private var edtPhone: EditText? = null
    private var edtEmail: EditText? = null
    private var btnSaveChanges: Button? = null
    /**
     * Must run after setContentView; setValues and eventHandling read these fields and only act on
     * the ones found here.
     */
    override fun findViews() {
        super.findViews()

        imgUpload = findViewById(R.id.imgUpload)
        imgPencil = findViewById(R.id.imgPencil)
        imgProfile = findViewById(R.id.imgProfile)
        edtFirstName = findViewById(R.id.edtFirstName)
        edtLastName = findViewById(R.id.edtLastName)
        edtAddress = findViewById(R.id.edtAddress)
        edtPhone = findViewById(R.id.edtPhone)
        lytProgress = findViewById(R.id.lytProgress)
        lytMain = findViewById(R.id.lytMain)
        edtEmail = findViewById(R.id.edtEmail)
        btnSaveChanges = findViewById(R.id.btnSaveChanges)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        // A pull-to-refresh calls onRefresh on this activity.
        swipeRefreshLayout?.setOnRefreshListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Fabric.with(this, Crashlytics())
        setContentView(R.layout.activity_profile_setting)

        //Initializing hideKeyboard setup
        val hideKeyboard = HideKeyboard(this)
        val parentView = findViewById<View>(android.R.id.content)
        hideKeyboard.setupUI(parentView)

        initToolbar()

        // The profile comes from the shared ProfileResult singleton; if it holds no data, profile
        // stays null and every field is filled with an empty string.
        if (ProfileResult.instance.data != null)
        profile = ProfileResult.instance.data

        // The order matters: views must be bound before setValues fills them and before
        // eventHandling attaches listeners.
        findViews()
        setValues()
        eventHandling()

        imgUpload?.setOnClickListener { view ->
            selectImage()
        }
    }

    private fun eventHandling() {

        // The analytics event carries the email of the loaded profile, not the text in edtEmail,
        // and it is omitted when that email is null. The email is not passed to updateProfile, so
        // only the other four fields are sent.
        btnSaveChanges?.setOnClickListener(View.OnClickListener {
            var hashMap = HashMap<String, String>()
            val email = profile?.email
            if (email != null)
                hashMap.put("email", email)
            EventUtils.addEvent("edit_profile_save", GlobalUtils.getFromPref(Constant.USER_ID, this@ProfileSettingActivity), this@ProfileSettingActivity, hashMap)
            presenter?.updateProfile(edtAddress?.text?.trim().toString(), edtFirstName?.text?.trim().toString(), edtLastName?.text?.trim().toString(), edtPhone?.text?.trim().toString())
        })

    }


    /**
     * Copies the loaded profile into the form, using an empty string for each missing value.
     */
    private fun setValues() {
        edtFirstName?.setText(profile?.firstname ?: "")
        // The last name is shown with a leading space; the save handler trims it before sending.
        edtLastName?.setText(" " + (profile?.lastname ?: ""))
        edtAddress?.setText(profile?.address ?: "")
        edtPhone?.setText(profile?.phone ?: "")
        edtEmail?.setText(profile?.email ?: "")

        val image = profile?.image

        // The photo loads only when the profile has a non-empty image path, which is appended to
        // Constant.IMAGE_BASE_URL. Picasso resizes it to fit within 600 by 200 pixels and shows
        // the placeholder until the download finishes.
        if (image != null && !TextUtils.isEmpty(image)) {
            imgPencil?.visibility=View.VISIBLE
            Picasso.with(this)
                    .load(Constant.IMAGE_BASE_URL + image)
                    .placeholder(resources?.getDrawable(R.drawable.ic_profile_setting))
                    .resize(600, 200)
                    .centerInside()
                    .into(imgProfile)
        }

    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the toolbar home arrow is handled here, and it acts as Back; all other items and a
        // null item go to the superclass.
        return when (item != null && item.itemId == android.R.id.home) {
            true -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }


    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = "Profile Setting"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }


    /**
     * Builds a new dialog on each call. From Lollipop on, it uses a layout on a transparent window
     * background; older versions use a separate layout with no window background.
     */
    private fun selectImage() {
        val view: View

        alertDialogBuilder = AlertDialog.Builder(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view = View.inflate(this, R.layout.upload_profile_dialog, null)

            alertDialogBuilder?.setView(view)
            originalDialog = alertDialogBuilder?.create()
            originalDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        } else {
            view = View.inflate(this, R.layout.upload_profile_kitkat_dialog, null)
            alertDialogBuilder?.setView(view)
            originalDialog = alertDialogBuilder?.create()
            originalDialog?.window?.setBackgroundDrawable(null)
        }

        val lytTakePhoto = view.findViewById<LinearLayout>(R.id.lytTakePhoto)
        val lytChooseGallery = view.findViewById<LinearLayout>(R.id.lytChooseGallery)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)

        // Storing the choice before opening lets the permission callbacks resume the same source
        // after a grant.
        lytTakePhoto.setOnClickListener { v: View? ->
            type = "camera"
            openCamera()
        }

        lytChooseGallery.setOnClickListener { v: View? ->
            type = "gallery"
            openGallery()
        }

        val window: Window? = originalDialog?.window
        // Dims the screen behind the dialog to 70 percent.
        window!!.setDimAmount(0.7f)

        btnCancel.setOnClickListener {
            originalDialog?.dismiss()
        }

        // The dialog can only be closed with Cancel or by a handled result, not by tapping outside
        // it.
        originalDialog?.setCanceledOnTouchOutside(false)
        originalDialog?.show()
    }

    private fun openCamera() {
        // Only the CAMERA permission is checked here; without it, checkCameraPermission asks for
        // camera and both storage permissions together.
        if (ActivityCompat.checkSelfPermission(this@ProfileSettingActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            // Continues only if some app can take the capture intent; otherwise nothing happens.
            if (intent.resolveActivity(packageManager) != null) {
                var photoFile: File? = null

                // If the temp file cannot be created, the exception is dropped and photoFile stays
                // null, so the camera is not started.
                try {
                    photoFile = createImageFile()
                } catch (ex: IOException) {
                }

                if (photoFile != null) {
                    Log.d("PackageName2", packageName)
                    // The authority must match a FileProvider declared in the manifest as the
                    // package name plus ".fileprovider", or getUriForFile throws. The camera app
                    // writes the full-size photo to this Uri.
                    picUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri)
                    startActivityForResult(intent, Constant.CAMERA)
                }
            }
        } else {
            checkCameraPermission()
        }
    }

    /**
     * Requests camera, read storage and write storage together with request code 1, which
     * onRequestPermissionsResult matches. If all three are already granted, it goes straight back
     * to the source stored in type.
     */
    private fun checkCameraPermission() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //permission not granted

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //user denied the permission
                val builder = AlertDialog.Builder(this@ProfileSettingActivity, R.style.DialogTheme).setTitle("Camera and Storage Permission Needed")
                        .setMessage("This app needs the Camera and Storage  permission permission , please accept to use Camera and Storage  functionality")
                        .setPositiveButton("OK") { dialog, which ->
                            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA), 1)
                        }.create()
                // The rationale dialog cannot be dismissed; its only button makes the request
                // again.
                builder.setCancelable(false)
                builder.show()
            } else {
                //permission was not granted , neither denied
                //ask for permission here

                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            }
        } else {
            if (type == "camera") {
                openCamera()
            } else {
                openGallery()
            }

        }
    }

    /**
     * Any non-cancel result is routed by request code: camera photos are recompressed and copied
     * before cropping, gallery picks go to cropping directly, and crop results go to cropImage for
     * upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled camera, gallery or crop screen is ignored without any message.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == Constant.CAMERA) {

                // mCurrentPhotoPath is null when no capture file was made in this activity
                // instance. In that case a message is shown, and its OK button reopens the source
                // dialog.
                if (mCurrentPhotoPath != null && !TextUtils.isEmpty(mCurrentPhotoPath)) {
                    try {
                        val imgByte = getByteArray(mCurrentPhotoPath!!)
                        saveImage(imgByte, mCurrentPhotoPath!!)
                    } catch (e: IOException) {
                        // An undecodable photo or an unwritable copy ends in the photo_failed text.
                        CustomDialog.showMessagePop(this@ProfileSettingActivity, getString(R.string.photo_failed))
                    }
                    originalDialog?.dismiss()
                } else {
                    CustomDialog.showMessagePop(this@ProfileSettingActivity, getString(R.string.photo_failed), object : DialogListner {
                        override fun onOkClicked() {
                            selectImage()
                        }

                    })
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                cropImage(resultCode, data)
            } else if (requestCode == Constant.GALLERY && data != null) {
                picUri = data.data
                try {
                    if (picUri != null) {
                        val uriFile = ImageCompressUtil.compressImage(this@ProfileSettingActivity, picUri!!)

                        if (uriFile != null)
                            // The compressed file is used only to check that compression worked;
                            // the crop screen is started on the original gallery Uri.
                            CropImage.activity(picUri).setCropShape(CropImageView.CropShape.RECTANGLE).setFixAspectRatio(false).start(this)

                        originalDialog?.dismiss()
                    } else {
                        CustomDialog.showMessagePop(this@ProfileSettingActivity, getString(R.string.photo_failed), object : DialogListner {
                            override fun onOkClicked() {
                                selectImage()
                            }

                        })
                    }
                } catch (e: IOException) {
                    // An IOException on the gallery path is only printed. The dialog stays open
                    // and no message is shown.
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * CropImage.getActivityResult reads the crop outcome from the result intent. On success the
     * cropped Uri is compressed and the file is uploaded through the presenter; on the crop error
     * code, the error message is shown, falling back to photo_failed when it is empty.
     */
    private fun cropImage(resultCode: Int, data: Intent?) {
        val result = CropImage.getActivityResult(data)
        if (resultCode == Activity.RESULT_OK) {
            val file: File? = ImageCompressUtil.compressImage(this@ProfileSettingActivity, result.uri)

            var extension = ""

            if (file != null) {
                // The extension is taken from the last dot, for example ".jpg" for
                // "/x/y/photo.jpg", and is only logged.
                val index = file.absolutePath.lastIndexOf(".")
                extension = file.absolutePath.substring(index)
            }

            Log.d("extension", extension)
            if (file != null)
                presenter?.updateProfileImage(file)
            else {

                CustomDialog.showMessagePop(this@ProfileSettingActivity, getString(R.string.photo_failed))

            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            var error = result.error
            var message: String? = error?.message
            if (message.isNullOrEmpty()) {
                message = getString(R.string.photo_failed)
            }
            CustomDialog.showMessagePop(this@ProfileSettingActivity, message!!)
        }
    }


    /**
     * Writes the recompressed bytes to a folder named by foldername under external storage,
     * creating the folder if needed, and then opens the crop screen on the copy. An IOException
     * from createNewFile or the stream reaches the caller in onActivityResult.
     */
    private fun saveImage(data: ByteArray, filePath: String) {

        var file: File? = null
        val dir: File
        val foldername = "KUO"
        val root = Environment.getExternalStorageDirectory().absolutePath + "/"

        dir = File(root + foldername + File.separator)
        if (!dir.exists()) {
            dir.mkdir()
        }

        // The camera file lives in the app's Pictures directory, so everything after "Pictures/"
        // is its file name. For example, ".../files/Pictures/JPEG_a_1.jpg" yields "JPEG_a_1.jpg",
        // and that same name is used in the new folder.
        val array = filePath.split("Pictures/")

        Log.d("arrayString", array[1])

        file = File(root + foldername + File.separator + array[1])
        file.createNewFile()

        val fos = FileOutputStream(file)
        fos.write(data)
        fos.close()
        // The crop screen is given a file Uri of the copied photo, not the FileProvider Uri the
        // camera wrote to.
        CropImage.activity(Uri.fromFile(file)).setCropShape(CropImageView.CropShape.RECTANGLE).setFixAspectRatio(false).start(this)

    }

    /**
     * Decodes the file to a bitmap and re-encodes it as JPEG at quality 70. A file that
     * BitmapFactory cannot decode becomes an IOException, so the caller shows the photo_failed
     * message.
     */
    private fun getByteArray(imageFile: String): ByteArray {
        val bm: Bitmap = BitmapFactory.decodeFile(imageFile) ?: throw IOException("undecodable image $imageFile")
        val baos = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.JPEG, 70, baos)

        return baos.toByteArray()
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // The name prefix is "JPEG_" plus the timestamp plus "_"; createTempFile appends a unique
        // number and ".jpg".
        val imageFileName = "JPEG_" + timeStamp + "_"
        // The app-specific external Pictures directory; the "Pictures/" segment in its path is
        // what saveImage splits on.
        storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        )
        // Saved here because the camera intent returns no path; onActivityResult reads it back.
        mCurrentPhotoPath = image.absolutePath
        return image
    }

    /**
     * Handles request code 1 from checkCameraPermission and this method itself. The two requests
     * list the permissions in different orders, but all three results must be granted, so the
     * order does not change the outcome.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&

                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                // Permissions are checked again through ActivityCompat before resuming the source
                // stored in type.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&

                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&

                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    if (type == "camera") {
                        openCamera()
                    } else {
                        openGallery()
                    }
                }
            } else {

                // If any rationale may still be shown, the request is made again at once.
                // Otherwise the user is sent to the app settings screen.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //user denied the permission, ask again
                    ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                } else {
                    //permission denied for good, send the user to the app settings
                    locationAlertDialog = CustomDialog.showMessagePopAlert(this@ProfileSettingActivity, "This app needs the Camera and Storage permission , please accept to use Camera and Storage functionality",
                            object : DialogListner {
                                // OK shows the dialog again and then opens this package's details
                                // page in the system settings via a "package" Uri.
                                override fun onOkClicked() {
                                    locationAlertDialog!!.show()
                                    val intent = Intent()
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    val uri = Uri.fromParts("package", packageName, null)
                                    intent.data = uri
                                    startActivity(intent)
                                }
                            })

                    locationAlertDialog?.show()
                }
            }
        }

    }

    /**
     * The gallery needs both storage permissions; if either is missing, checkCameraPermission asks
     * for camera and storage together.
     */
    private fun openGallery() {
        if (ActivityCompat.checkSelfPermission(this@ProfileSettingActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this@ProfileSettingActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //permission granted
            val gallery = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

            startActivityForResult(gallery, Constant.GALLERY)
        } else {
            checkCameraPermission()
        }
    }

    /**
     * error is a string resource id, resolved here and shown on the phone field.
     */
    override fun showPhoneError(error: Int) {
        edtPhone?.setError(getString(error))
    }

    /**
     * Maps the presenter's field key to that field's error text; any other key is ignored.
     */
    override fun showFieldError(type: String) {
        when (type) {
            "firstname" -> edtFirstName?.setError(getString(R.string.error_firstname_message))
            "lastname" -> edtLastName?.setError(getString(R.string.error_lastname_message))
            "address" -> edtAddress?.setError(getString(R.string.error_address_message))
            "phone" -> edtPhone?.setError(getString(R.string.error_phone_message))
        }
    }

    override fun createPresenter(): ProfileUpdatePresenter {
        return ProfileUpdatePresenter(this)
    }

    /**
     * Reloads the profile; when it arrives, updateProfile stops the spinner and finishes the
     * activity.
     */
    override fun onRefresh() {
        presenter?.getProfile()
    }
}

/*
 * Shows the signed-in user's profile (name and picture) and sends taps on its settings rows to
 * other screens. Whenever the fragment resumes, and on every pull-to-refresh, it asks the
 * presenter for the profile. The presenter's answer comes back through getProfile, which fills the
 * views and stores the profile in the shared ProfileResult instance. showLoading, showEmptyView
 * and hideLoading switch between the progress layout and the main layout. Logout first asks for
 * confirmation, then clears pinned-server data before calling presenter.logout;
 * navigateToDashboard clears the session and opens the login screen.
 */
package com.ralbelor.systemhealthmonitor.feature.profile

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.backup.BackupActivity
import com.ralbelor.systemhealthmonitor.feature.changePassword.ChangePasswordActivity
import com.ralbelor.systemhealthmonitor.feature.event.EventUtils
import com.ralbelor.systemhealthmonitor.feature.languageSetting.LanguageSettingActivity
import com.ralbelor.systemhealthmonitor.feature.shared.listener.DialogListner
import com.ralbelor.systemhealthmonitor.initial.BaseFragment
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.CustomDialog
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.ralbelor.systemhealthmonitor.utils.PinnedServerResult
import com.ralbelor.systemhealthmonitor.utils.ProfileResult
import com.squareup.picasso.Picasso

class ProfileFragment : BaseFragment<ProfileView, ProfilePresenter>(), ProfileView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Called with a loaded profile. The picture is replaced only when image is non-null and
     * non-empty: the pencil is hidden, and IMAGE_BASE_URL + image is loaded into a 600x200 box,
     * where centerInside keeps the aspect ratio. With no image, the earlier picture and the pencil
     * stay as they were. Every path stops the refresh spinner and stores the profile in
     * ProfileResult.
     */
    override fun getProfile(profile: Profile) {
        swipeRefreshLayout?.isRefreshing = false
        txtName?.text = profile.firstname + " " + profile.lastname
        if (profile.image != null && !TextUtils.isEmpty(profile.image)) {
            Log.d("Image", Constant.IMAGE_BASE_URL + profile.image!!)
            imgPencil?.visibility = View.GONE
            Picasso.with(getContext())
                    .load(Constant.IMAGE_BASE_URL + profile.image!!)
                    .placeholder(resources?.getDrawable(R.drawable.ic_profile_setting))
                    .resize(600, 200)
                    .centerInside()
                    .into(this@ProfileFragment.imgProfile)
        }
        ProfileResult.instance.setData(profile)
    }

    /**
     * Kept for the fragment's lifetime, so later onCreateView calls return the same tree instead
     * of inflating and wiring it again.
     */
    private  var mainView: View? = null
    private var lytLogout: RelativeLayout? = null
    private var lytAbout: RelativeLayout? = null
    private var lytChangePassword: RelativeLayout? = null
    private var lytServerReports: RelativeLayout? = null
    private var lytEditProfile: RelativeLayout? = null
    private var imgProfile: ImageView? = null
    private var lytLanguageSetting:RelativeLayout?=null
    private var txtName: TextView? = null
    private var imgPencil: ImageView? = null
    private var lytBackup: RelativeLayout? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var lytTermsCondition: RelativeLayout? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflation must come before findViews, because findViews dereferences mainView with !!.
        // Listeners are therefore attached only once.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.fragment_profile, container, false)
            findViews()
            eventHandling()
        }
        return mainView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Reloads on every resume, so the screen is refreshed after coming back from any screen opened
     * in onClick.
     */
    override fun onResume() {
        super.onResume()
        presenter?.getProfile()
    }

    /**
     * The !! on context throws if the fragment is not attached yet.
     */
    override fun createPresenter(): ProfilePresenter {
        return ProfilePresenter(context!!)
    }

    /**
     * Every row sends its tap to onClick, which picks the action by view id.
     */
    private fun eventHandling() {
        lytLogout?.setOnClickListener(this)
        lytLanguageSetting?.setOnClickListener(this)
        lytEditProfile?.setOnClickListener(this)
        lytChangePassword?.setOnClickListener(this)
        lytBackup?.setOnClickListener(this)
        lytAbout?.setOnClickListener(this)
        lytTermsCondition?.setOnClickListener(this)
    }

    /**
     * These two are toggled as a pair, so either the progress layout or the main content is shown.
     */
    private var lytProgress: FrameLayout? = null
    private var lytMain: FrameLayout? = null

    /**
     * The base findViews receives the root before the children are looked up. Registering this
     * fragment as the refresh listener is what makes a pull call onRefresh.
     */
    override fun findViews() {
        super.findViews(mainView!!)
        lytProgress = mainView?.findViewById(R.id.lytProgress)
        lytMain = mainView?.findViewById(R.id.lytMain)
        lytEditProfile = mainView?.findViewById(R.id.lytEditProfile)
        lytLogout = mainView?.findViewById(R.id.lytLogout)
        lytAbout = mainView?.findViewById(R.id.lytAbout)
        imgProfile = mainView?.findViewById(R.id.imgProfile)
        imgPencil = mainView?.findViewById(R.id.imgPencil)
        lytBackup = mainView?.findViewById(R.id.lytBackup)
        lytChangePassword = mainView?.findViewById(R.id.lytChangePassword)
        lytLanguageSetting = mainView?.findViewById(R.id.lytLanguageSetting)
        lytServerReports = mainView?.findViewById(R.id.lytServerReports)
        lytTermsCondition = mainView?.findViewById(R.id.lytTermsCondition)
        txtName = mainView?.findViewById(R.id.txtName)
        swipeRefreshLayout = mainView?.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener(this)
    }

    /**
     * Like showLoading, this hides the main content and shows the progress layout. It also stops
     * the swipe spinner so it is not shown as well.
     */
    override fun showEmptyView() {
        super.showEmptyView()
        swipeRefreshLayout?.isRefreshing = false
        lytMain?.visibility = View.GONE
        lytProgress?.visibility = View.VISIBLE
    }

    /**
     * Stops the swipe spinner so only the full-screen progress layout shows while loading.
     */
    override fun showLoading() {
        super.showLoading()
        swipeRefreshLayout?.isRefreshing = false
        lytMain?.visibility = View.GONE
        lytProgress?.visibility = View.VISIBLE
    }

    /**
     * Leaves the swipe spinner alone; getProfile and the two show methods are the ones that stop
     * it.
     */
    override fun hideLoading() {
        super.hideLoading()
        lytMain?.visibility = View.VISIBLE
        lytProgress?.visibility = View.GONE
    }

    /**
     * Clears the stored session through GlobalUtils.logout before opening LoginActivity.
     */
    override fun navigateToDashboard() {
        GlobalUtils.logout(context!!)
        GlobalUtils.navigateActivity(context!!, true, LoginActivity::class.java)
    }

    /**
     * Safe-call on activity, so nothing happens if the fragment is already detached.
     */
    override fun navigateToAcivity() {
        activity?.finish()
    }

    /**
     * Logout, backup, edit-profile and change-password each log a named event, with the stored
     * user id and an empty map, before acting.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lytLogout -> {
                val map = HashMap<String, String>()
                // The event is logged before the dialog opens, so it is recorded even if the user
                // cancels.
                EventUtils.addEvent("logout", GlobalUtils.getFromPref(Constant.USER_ID, context), context, map)
                CustomDialog.showConfirmationDialog(context!!, getString(R.string.info_confirm_logout), object : DialogListner {
                    override fun onOkClicked() {
                        // Pinned-server data is reset before the presenter's logout request is
                        // made.
                        PinnedServerResult.getInstance().resetData()
                        presenter?.logout()
                    }
                })

            }

            R.id.lytLanguageSetting->{
                GlobalUtils.navigateActivity(context!!,false,LanguageSettingActivity::class.java)
            }

            R.id.lytAbout -> {
                GlobalUtils.navigateToWebView(context!!, getString(R.string.text_about), Constant.address("https://company.example/privacy-policy"))
            }
            R.id.lytTermsCondition -> {
                GlobalUtils.navigateToWebView(context!!, getString(R.string.text_terms_condition), Constant.address("https://company.example/terms-and-condition"))
            }
            R.id.lytBackup -> {
                val map = HashMap<String, String>()
                EventUtils.addEvent("backups", GlobalUtils.getFromPref(Constant.USER_ID, context), context, map)
                val params = HashMap<String, String>()
                // The backup screen is opened with an empty serverId, not one tied to a specific
                // server.
                params["serverId"] = ""
                GlobalUtils.navigateActivitywithData(context!!, false, BackupActivity::class.java, params, 0, 0)

            }
            R.id.lytEditProfile -> {
                val map = HashMap<String, String>()
                EventUtils.addEvent("edit_profile", GlobalUtils.getFromPref(Constant.USER_ID, context), context, map)
                GlobalUtils.navigateActivity(context!!, false, ProfileSettingActivity::class.java)

            }
            R.id.lytChangePassword -> {
                val map = HashMap<String, String>()
                EventUtils.addEvent("change_password", GlobalUtils.getFromPref(Constant.USER_ID, context), context, map)
                GlobalUtils.navigateActivity(context!!, false, ChangePasswordActivity::class.java)

            }
        }
    }

    /**
     * Runs the same load as onResume; the spinner is stopped by getProfile or by a show method.
     */
    override fun onRefresh() {
        presenter?.getProfile()
    }

}

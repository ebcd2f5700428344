/*
 * Keeps the app language preference in sync with a radio-button screen. checkLanguage reads the
 * stored value through GlobalUtils and tells the attached view which button to select.
 * saveLanguage writes the chosen language, calls RetrofitHelper.init and restarts the hosting
 * activity.
 */
package com.ralbelor.systemhealthmonitor.feature.more.languageSetting

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.ralbelor.sujan.kotlinapp.api.RetrofitHelper
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.utils.Constant
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

class LanguageSettingPresenter(context: Context) : MvpBasePresenter<LanguageSettingView>(){

    private val context = context

    fun checkLanguage() {
        // Japanese is selected only when the stored value exactly equals the Japanese constant, so
        // an unset or any other value shows English; a view must already be attached.
        if (GlobalUtils.getFromPref(Constant.LANGUAGE, context) == Constant.LANGUAGE_JAPANESE){
            view!!.selectRadioButton(true)
        } else {
            view!!.selectRadioButton(false)
        }
    }

    fun saveLanguage(selectedId: Int){

        // An id that matches neither radio button saves nothing, but the activity is still
        // restarted below.
        when(selectedId){

            R.id.rdoEnglish ->{

                GlobalUtils.savePref(Constant.LANGUAGE, Constant.LANGUAGE_ENGLISH, context)
            }

            R.id.rdoJapanese ->{

                GlobalUtils.savePref(Constant.LANGUAGE, Constant.LANGUAGE_JAPANESE, context)
            }
        }

        RetrofitHelper.init(context)

        // Relaunch the current activity and close this instance
        context.startActivity((context as AppCompatActivity).intent)
        // The context passed to the constructor must be an AppCompatActivity, because its own
        // intent is used to relaunch it.
        context.finish()
    }
}

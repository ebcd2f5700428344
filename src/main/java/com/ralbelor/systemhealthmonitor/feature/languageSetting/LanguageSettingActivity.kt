/*
 * Lets the user pick English or Japanese with two radio buttons. At start the presenter reports
 * the current language through selectRadioButton, which records the checked button's id in
 * GlobalUtils and sets both check states. A tap on the button that is not recorded updates the
 * record and asks the presenter to save that button's id. The radio fields must be bound before
 * presenter.checkLanguage runs, because its callback writes to them.
 */
package com.ralbelor.systemhealthmonitor.feature.languageSetting

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton

import androidx.appcompat.widget.Toolbar

import com.crashlytics.android.Crashlytics
import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.more.languageSetting.LanguageSettingPresenter
import com.ralbelor.systemhealthmonitor.feature.more.languageSetting.LanguageSettingView
import com.ralbelor.systemhealthmonitor.initial.UtilActivity
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

import io.fabric.sdk.android.Fabric

class LanguageSettingActivity : UtilActivity<LanguageSettingView, LanguageSettingPresenter>(), LanguageSettingView, View.OnClickListener {
    private lateinit var rdoEnglish: RadioButton
    private lateinit var rdoJapanese: RadioButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        setContentView(R.layout.activity_language_setting)
        initToolbar()
        // Runs after setContentView, since findViewById can only find the radio buttons once the
        // layout is inflated.
        findViews()
    }

    override fun createPresenter(): LanguageSettingPresenter =LanguageSettingPresenter(this)

    override fun findViews() {
        rdoEnglish = findViewById(R.id.rdoEnglish)
        rdoJapanese = findViewById(R.id.rdoJapanese)
        // The buttons are bound by now, so the selectRadioButton callback can set them. It also
        // records the current id, which makes the first tap on the already-checked button a no-op.
        presenter.checkLanguage()
        rdoJapanese.setOnClickListener(this)
        rdoEnglish.setOnClickListener(this)

    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.text_language_setting)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
    }
    /**
     * Both buttons are set by hand rather than through a RadioGroup, so exactly one stays checked
     * and the stored id matches it.
     */
    override fun selectRadioButton(japanese: Boolean) {
        if (japanese) {
            GlobalUtils.setRadioId(rdoJapanese.id)
            rdoJapanese.isChecked = true
            rdoEnglish.isChecked = false
        } else {
            GlobalUtils.setRadioId(rdoEnglish.id)
            rdoEnglish.isChecked = true
            rdoJapanese.isChecked = false
        }
    }

    override fun onClick(v: View) {
        // Acts only on a real change. If English is recorded and the user taps English again,
        // nothing is saved; tapping Japanese records its id and saves it.
        if (v.id != GlobalUtils.getRadioId()) {
            GlobalUtils.setRadioId(v.id)
            presenter.saveLanguage(v.getId())
        }
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow, enabled in initToolbar, behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}

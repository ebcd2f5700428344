/*
 * Screen callbacks the language presenter drives: radio selection and toolbar setup.
 */
package com.ralbelor.systemhealthmonitor.feature.more.languageSetting

import com.ralbelor.systemhealthmonitor.initial.BaseView

interface LanguageSettingView : BaseView{

    fun selectRadioButton(isJapanese: Boolean)
    fun initToolbar()
}

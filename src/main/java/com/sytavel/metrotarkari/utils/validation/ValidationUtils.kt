/*
 * Boolean shortcuts over FormValidation: each one runs the matching check and returns its valid
 * flag, which every check path assigns before returning.
 */
package com.sytavel.metrotarkari.utils.validation

object ValidationUtils {

    fun isEmailValid(email: String): Boolean {
        return FormValidation.validateEmail(email).valid!!
    }

    fun isLoginEmailValid(email: String): Boolean {
        return FormValidation.validateLoginEmail(email).valid!!
    }

    fun isPasswordValid(password: String): Boolean {
        return FormValidation.validatePassword(password).valid!!
    }
    fun isPhoneValid(phone: String): Boolean {
        return FormValidation.validatePhone(phone).valid!!
    }
}

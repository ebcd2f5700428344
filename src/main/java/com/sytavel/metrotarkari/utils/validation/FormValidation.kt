/*
 * Checks form input (usernames, phones, emails and passwords) and reports each result as a
 * Validation holding a valid flag and a string resource id for the error. Each check creates a
 * fresh Validation, stores it in the shared validation field, fills it in and returns it, so the
 * field always points at the latest result. Failing paths set valid to false and set msg, while
 * passing paths leave msg at 0.
 */
package com.sytavel.metrotarkari.utils.validation

import android.util.Patterns
import com.ralbelor.systemhealthmonitor.R
import com.sytavel.hospital.utils.constants.ValidationConstants

object FormValidation {


    private var validation: Validation? = null


    fun validateUser(user: String?): Validation {
        validation = Validation()
        if (user != null && user.isNotEmpty()) {
            validation!!.valid = true
        } else {
            validation!!.msg=R.string.error_username_empty
            validation!!.valid = false
        }
        return validation as Validation
    }

    fun validatePhone(phone: String?): Validation {
        validation = Validation()
        // A valid phone is 8 to 16 characters inclusive and matches mobileRegex. For example, a
        // 7-character input fails before the regex runs.
        if (phone?.isEmpty()==true) {
            validation!!.msg = R.string.error_phone_message
            validation!!.valid = false
        } else if (phone!!.length < 8) {
            validation!!.msg = R.string.error_phone_message
            validation!!.valid = false
        } else if (phone.length > 16) {
            validation!!.msg = R.string.error_phone_message
            validation!!.valid = false
        } else if (!phone.matches(Regex(ValidationConstants.mobileRegex))) {
            validation!!.msg = R.string.error_phone_message
            validation!!.valid = false
        } else {
            validation!!.valid = true
        }
        return validation as Validation
    }

    fun validateLoginEmail(email: String?): Validation {
        validation = Validation()
        if (email != null && email.isNotEmpty()) {
            // Only the platform email pattern is accepted here. A non-matching address gets
            // error_email, and an empty one gets error_email_empty.
            validation!!.valid = Patterns.EMAIL_ADDRESS.matcher(email).matches()
            if (!(validation as Validation).valid!!) {
                validation!!.msg=R.string.error_email
            }
        } else {
            validation!!.msg =R.string.error_email_empty
            validation!!.valid = false
        }
        return validation as Validation
    }

    fun validateEmail(email: String?): Validation {
        validation = Validation()
        if (email != null && email.isNotEmpty()) {
            validation!!.valid = Patterns.EMAIL_ADDRESS.matcher(email).matches()
            if (!(validation as Validation).valid!!) {
                // Unlike the login check, input that fails the email pattern is tried against the
                // platform phone pattern, so a phone number also passes. msg is set only when both
                // patterns fail.
                validation!!.valid = Patterns.PHONE.matcher(email).matches()
                if (!(validation as Validation).valid!!) {
                    validation!!.msg=R.string.error_email
                }
            }
        } else {
            validation!!.msg =R.string.error_email_empty
            validation!!.valid = false
        }
        return validation as Validation
    }

    fun validatePassword(password: String?): Validation {
        validation = Validation()
        if (password != null && password.isNotEmpty()) {
            // Only length is checked: a five-character password such as abc12 gets
            // error_password_format, while six or more characters pass.
            if (password.length >= 6) {
                validation!!.valid = true
            } else {
                validation!!.valid = false
                validation!!.msg=R.string.error_password_format
            }
        } else {
            validation!!.valid = false
            validation!!.msg =R.string.error_password_empty
        }
        return validation as Validation
    }

    fun changePassword(oldPass: String?, newPass: String?, confPass: String?): Validation {
        validation = Validation()
        // an empty old password is reported as missing
        if (!oldPass.isNullOrEmpty()) {
            // This branch is taken when either the new or the confirm field is filled, and then
            // the two must be equal. For example, new=abc with confirm=null compares unequal and
            // reports a mismatch.
            if (newPass != null && newPass.isNotEmpty() || confPass != null && confPass.isNotEmpty()) {
                if (newPass == confPass) {
                    validation!!.valid = true
                } else {
                    validation!!.valid = false
                    validation!!.msg =R.string.error_password_not_match
                }
            } else {
                validation!!.valid = false
                validation!!.msg =R.string.error_new_password_empty
            }
        } else {
            validation!!.valid = false
            validation!!.msg =R.string.error_old_password_empty
        }

        return validation as Validation
    }


    /**
     * valid stays null until a check sets it, and every path in the checks above assigns it. msg
     * is 0 when no error was recorded.
     */
    class Validation {
        var valid: Boolean? = null
        var msg :Int =0

    }
}

/*
 * Each case hands a FormValidation check raw field text and expects either valid true, or valid
 * false with a given string resource as msg; several cases sit just past a length limit.
 */
package com.sytavel.metrotarkari.utils.validation

import com.ralbelor.systemhealthmonitor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules that the login, reset-password, change-password and profile forms check before any
 * request goes out.
 */
@RunWith(RobolectricTestRunner::class)
class FormValidationTest {

    /**
     * Compares valid with false, so a null valid also fails, then yields msg for the caller's
     * resource check.
     */
    private fun refused(validation: FormValidation.Validation) = validation.msg.also { assertEquals(false, validation.valid) }

    @Test
    fun loginEmailMustBeGivenAndWellFormed() {
        assertEquals(R.string.error_email_empty, refused(FormValidation.validateLoginEmail("")))
        assertEquals(R.string.error_email, refused(FormValidation.validateLoginEmail("admin@")))
        // valid is nullable; the !! makes a null fail the test with an exception.
        assertTrue(FormValidation.validateLoginEmail("admin@monitor.example").valid!!)
    }

    @Test
    fun passwordMustHaveSixCharacters() {
        assertEquals(R.string.error_password_empty, refused(FormValidation.validatePassword("")))
        // Five characters are refused and six pass, so the minimum length is six.
        assertEquals(R.string.error_password_format, refused(FormValidation.validatePassword("12345")))
        assertTrue(FormValidation.validatePassword("123456").valid!!)
    }

    @Test
    fun changePasswordNeedsOldNewAndMatchingConfirmation() {
        assertEquals(R.string.error_old_password_empty, refused(FormValidation.changePassword("", "", "")))
        // The old password is checked first, so its error is reported even when new and
        // confirmation match.
        assertEquals(R.string.error_old_password_empty, refused(FormValidation.changePassword("", "secret1", "secret1")))
        // With an old password given, an empty new one is reported before any mismatch check.
        assertEquals(R.string.error_new_password_empty, refused(FormValidation.changePassword("old123", "", "")))
        assertEquals(R.string.error_password_not_match, refused(FormValidation.changePassword("old123", "secret1", "secret2")))
        assertTrue(FormValidation.changePassword("old123", "secret1", "secret1").valid!!)
    }

    @Test
    fun phoneMustBeEightToSixteenDigits() {
        assertEquals(R.string.error_phone_message, refused(FormValidation.validatePhone("1234567")))
        assertEquals(R.string.error_phone_message, refused(FormValidation.validatePhone("12345678901234567")))
        // Eight digits broken by dashes are refused, while a leading plus with twelve digits
        // passes.
        assertEquals(R.string.error_phone_message, refused(FormValidation.validatePhone("12-345-678")))
        assertTrue(FormValidation.validatePhone("+819012345678").valid!!)
    }
}

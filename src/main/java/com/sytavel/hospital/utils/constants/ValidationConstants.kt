package com.sytavel.hospital.utils.constants

object ValidationConstants {
    /**
     * Digits only, with an optional leading "+"; FormValidation checks the length itself.
     */
    const val mobileRegex = "^\\+?[0-9]+$"
}

package com.ralbelor.systemhealthmonitor.utils.constant

/**
 * The properties have no initializers, so init must assign each one. Because the setters are
 * private, readers see only the values from the last assignments in init.
 */
object FontConstants {
    var LIGHT: String
        private set
    var MEDIUM: String
        private set
    var BOLD: String
        private set
    var THIN: String
        private set
    var REGULAR: String
        private set
    var SEMIBOLD: String
        private set

    init {
        BOLD = "fonts/Montserrat-Bold.ttf"
        LIGHT = "fonts/Montserrat-Light.ttf"
        MEDIUM = "fonts/Montserrat-Medium.ttf"
        REGULAR = "fonts/Montserrat-Regular.ttf"
        SEMIBOLD = "fonts/Montserrat-SemiBold.ttf"
        THIN = "fonts/Montserrat-Thin.ttf"

        LIGHT = "fonts/Montserrat-Light.ttf"
        MEDIUM = "fonts/Montserrat-Medium.ttf"
        BOLD = "fonts/Montserrat-Bold.ttf"
        THIN = "fonts/Montserrat-Thin.ttf"
        REGULAR = "fonts/Montserrat-Regular.ttf"
        SEMIBOLD = "fonts/Montserrat-SemiBold.ttf"
    }
}

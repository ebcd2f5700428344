package com.ralbelor.systemhealthmonitor.utils.constant

/**
 * The properties have no initializers, so init must assign each one. The setters are private,
 * so readers see only the values that init assigns.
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
    }
}

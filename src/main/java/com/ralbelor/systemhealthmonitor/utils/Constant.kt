package com.ralbelor.systemhealthmonitor.utils

/**
 * Preference keys, intent extra names, request codes and the server addresses.
 */
object Constant {
    const val ACCESS_TOKEN = "access_token"
    const val REFRESH_TOKEN = "refresh_token"
    const val EXPIRES = "expires"
    const val ISSUED_TIME = "issued_time"
    const val USER_ID = "user_id"
    const val FCM_TOKEN = "fcm_token"
    const val EMAIL_ADDRESS = "email_address"
    const val PASSWORD = "password"
    const val LANGUAGE = "language"
    const val CALL_BOOKMARK = "call_bookmark"
    const val NAVIGATE_FROM = "navigate_from"

    /**
     * The extra that carries a server id to ServerActivity, which reads it as "serverId".
     */
    const val ID = "serverId"

    const val LANGUAGE_ENGLISH = "en"
    const val LANGUAGE_JAPANESE = "ja"

    const val CAMERA = 1001
    const val GALLERY = 1002

    const val IMAGE_BASE_URL = "https://graphql.monitor.example/images/"
    const val PROJECT_IMAGE_BASE_URL = "https://graphql.monitor.example/images/projects/"
    const val REPORT_BASE_URL = "https://graphql.monitor.example/reports/"
}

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

    val IMAGE_BASE_URL = address("https://graphql.monitor.example/images/")
    val PROJECT_IMAGE_BASE_URL = address("https://graphql.monitor.example/images/projects/")
    val REPORT_BASE_URL = address("https://graphql.monitor.example/reports/")

    /**
     * Every server address the app names goes through here. With the system property
     * monitor.server set (for example http://127.0.0.1:8080) the address's scheme and host are
     * replaced by it, so the app talks to that server; without it the address stays as given.
     */
    fun address(url: String): String {
        val server = System.getProperty("monitor.server") ?: return url
        val rest = url.substringAfter("://")
        return server.trimEnd('/') + if (rest.contains('/')) rest.substring(rest.indexOf('/')) else ""
    }
}

/*
 * Holds fixed auth strings: two token grant values, plus relative endpoint paths for login,
 * signup, logout and password recovery.
 */
package com.ralbelor.systemhealthmonitor.utils.constant

object ApiConstants {

    //    build-in
    const val REFRESH_TOKEN = "refresh_token"
    const val GRANT_TYPE = "password"

//   register/login/signup
    const val LOGIN = "auth/token" // login
    const val SIGNUP = "auth/signup" // signup
    const val LOGOUT = "auth/logout" // logout
    const val FORGOT_PASSWORD = "auth/forgotpassword"
    const val RESET_PASSWORD = "activate/code"
}

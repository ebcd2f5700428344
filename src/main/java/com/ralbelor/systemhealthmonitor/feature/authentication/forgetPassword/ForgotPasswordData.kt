package com.ralbelor.systemhealthmonitor.feature.authentication.forgetPassword

/**
 * The reply's payload; the app reads none of its fields, only that it is there.
 */
class ForgotPasswordData

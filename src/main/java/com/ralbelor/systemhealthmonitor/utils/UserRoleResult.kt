/*
 * Shares the current user role string through a lazily created single instance; an empty string
 * means no role, both at first and after resetData.
 */
package com.ralbelor.systemhealthmonitor.utils

/**
 * This class is used for caching the user role
 * */
class UserRoleResult {

    var userRole: String = ""

    val data: String
        get() = userRole

    fun setData(userRole: String) {
        this.userRole = userRole
    }

    fun resetData() {
        userRole = ""
    }

    companion object {

        private var INSTANCE: UserRoleResult? = null

        /**
         * The first access creates the instance; later accesses return that same object.
         */
        val instance: UserRoleResult
            get() {
                if (INSTANCE == null) {
                    INSTANCE = UserRoleResult()
                }
                return INSTANCE as UserRoleResult
            }
    }


}

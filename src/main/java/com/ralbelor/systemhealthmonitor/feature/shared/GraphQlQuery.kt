/*
 * Builds the variables for each GraphQL request the app sends, one method per operation, and each
 * call returns a new QueryContainerBuilder holding the named variables. The methods share no
 * state, so they can be called in any order, and the returned builder is passed on to the caller.
 * Paged calls fix the page size in the builder: 20 for project lists and search, and 10 for
 * notifications, backups and reports.
 */
package com.ralbelor.systemhealthmonitor.feature.shared

import android.text.TextUtils

import io.github.wax911.library.model.request.QueryContainerBuilder

class GraphQlQuery {
    /**
     * Sends the entered credentials with fixed client values, a scope of * and the password grant
     * type; forceLogin is passed through unchanged.
     */
    fun postLogin(
        username: String,
        password: String,
        forceLogin: Boolean
    ): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("username", username)
            .putVariable("password", password)
            .putVariable("forceLogin", forceLogin)
            .putVariable("clientId", "YOUR_CLIENT_ID")
            .putVariable("clientSecret", "YOUR_CLIENT_SECRET")
            .putVariable("scope", "*")
            .putVariable(
                "grantType",
                "password"
            )
    }


    /**
     * The project id goes under the variable name project, not id.
     */
    fun addBookmark(
        projectID: String?
    ): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("project", projectID)
    }

    fun pinServer(
        serverId: String?
    ): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("serverId", serverId)
    }

    fun deleteBookmark(
        bookmarkId: String?
    ): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("bookmarkId", bookmarkId)
    }


    /**
     * Uses the same fixed client values as postLogin but with the refresh_token grant, so any
     * change to the client values must be made in both methods.
     */
    fun postRefreshToken(
        refreshToken: String?
    ): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("refreshToken", refreshToken)
            .putVariable("clientId", "YOUR_CLIENT_ID")
            .putVariable("clientSecret", "YOUR_CLIENT_SECRET")
            .putVariable("grantType", "refresh_token")
    }

    /**
     * The username argument is sent under the variable name email.
     */
    fun postForgotPassword(username: String?): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("email", username)
    }

    fun postValidateToken(
        token: String?,
        password: String?
    ): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("token", token)
            .putVariable("password", password)
    }


    /**
     * The page number is sent as given, and the page size is always 20.
     */
    fun getProjectList(page: Int): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("page", page)
            .putVariable("limit", 20)
    }

    /**
     * Paging matches getProjectList, with the search key added.
     */
    fun getSearchProject(page: Int, key: String): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("page", page)
            .putVariable("key", key)
            .putVariable("limit", 20)
    }

    /**
     * The ip and the from and to bounds are sent as given Ints, with no conversion here.
     */
    fun getServerMetrics(ip: String, from: Int, to: Int): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("ip", ip)
            .putVariable("from", from)
            .putVariable("to", to)
    }

    /**
     * Only the fixed type value User is sent; getNotificationAlertType uses the same variable name
     * with NotificationStat.
     */
    fun getProfile(): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("type", "User")
    }

    fun postProfile(
        address: String,
        firstName: String,
        lastName: String,
        phone: String
    ): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("address", address)
            .putVariable("firstName", firstName)
            .putVariable("lastName", lastName)
            .putVariable("phone", phone)
    }

    /**
     * All three values are sent as given, and nothing here checks that password and
     * confirmPassword match.
     */
    fun changePassword(
        oldPassword: String,
        password: String,
        confirmPassword: String
    ): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("oldPassword", oldPassword)
            .putVariable("password", password)
            .putVariable("confirmPassword", confirmPassword)
    }

    /**
     * Sends the same four fields as postProfile plus image, so the two methods must keep those
     * names in step.
     */
    fun postProfileImage(
        address: String,
        firstName: String,
        lastName: String,
        phone: String,
        image: String
    ): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("address", address)
            .putVariable("firstName", firstName)
            .putVariable("lastName", lastName)
            .putVariable("phone", phone)
            .putVariable("image", image)
    }

    fun getNotificationAlertType(): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("type", "NotificationStat")
    }

    fun getNotification(page: Int): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("page", page)
            .putVariable("limit", 10)
    }

    /**
     * TextUtils.isEmpty treats null and empty alike, and either one drops the key variable instead
     * of sending it. For example, with key db the builder holds page, key, serverId and limit 10,
     * while an empty key gives the same set without key.
     */
    fun getNotificationKey(
        page: Int,
        key: String,
        serverId: String
    ): QueryContainerBuilder {
        return if (TextUtils.isEmpty(key)) {
            QueryContainerBuilder()
                .putVariable("page", page)
                .putVariable("serverId", serverId)
                .putVariable("limit", 10)
        } else QueryContainerBuilder()
            .putVariable("page", page)
            .putVariable("key", key)
            .putVariable("serverId", serverId)
            .putVariable("limit", 10)
    }

    fun postAcknowledge(
        notificationId: String
    ): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("notificationId", notificationId)
    }

    /**
     * The server id goes under ServerId with a capital S, unlike pinServer and getNotificationKey,
     * so keep that spelling when changing the query.
     */
    fun getBackupServer(
        page: Int,
        serverId: String
    ): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("page", page)
            .putVariable("ServerId", serverId)
            .putVariable("limit", 10)
    }

    /**
     * Same variables and ServerId spelling as getBackupServer.
     */
    fun getReportServer(
        page: Int,
        serverId: String
    ): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("page", page)
            .putVariable("ServerId", serverId)
            .putVariable("limit", 10)
    }

    /**
     * Both by-id lookups send the id under the plain name id.
     */
    fun getProjectById(
        projectID: String?
    ): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("id", projectID)
    }

    fun getServerById(
        serverId: String?
    ): QueryContainerBuilder {
        return QueryContainerBuilder()
            .putVariable("id", serverId)
    }


}

/*
 * Declares the Retrofit calls of the monitoring backend. Nearly every call is a POST to the
 * relative path graphql with a JSON body built by the caller from a QueryContainerBuilder, and
 * only the @GraphQuery name, which the GraphQL converter uses to pick the query text, tells them
 * apart. Each returns an RxJava Single of a Retrofit Response, so an HTTP error status arrives as
 * a normal emission whose code callers must check, while network and decoding failures end in
 * onError. Most replies are wrapped in GraphContainer; the REST calls at the end use absolute
 * paths and their own headers.
 */
package com.ralbelor.systemhealthmonitor.feature

import com.ralbelor.systemhealthmonitor.feature.appInfo.AppInfo
import com.ralbelor.systemhealthmonitor.feature.authentication.forgetPassword.ForgotPassword
import com.ralbelor.systemhealthmonitor.feature.authentication.login.Login
import com.ralbelor.systemhealthmonitor.feature.authentication.login.RefreshToken
import com.ralbelor.systemhealthmonitor.feature.authentication.resetPassword.ResetPassword
import com.ralbelor.systemhealthmonitor.feature.backup.BackupResponse
import com.ralbelor.systemhealthmonitor.feature.bookmark.BookmarkResponse
import com.ralbelor.systemhealthmonitor.feature.changePassword.ChangePassword
import com.ralbelor.systemhealthmonitor.feature.notification.AcknowledgeResponse
import com.ralbelor.systemhealthmonitor.feature.notification.NotificationResponse
import com.ralbelor.systemhealthmonitor.feature.profile.ProfileData
import com.ralbelor.systemhealthmonitor.feature.project.ProjectResponse
import com.ralbelor.systemhealthmonitor.feature.project.notifictaionCountByAlert.NotificationCountData
import com.ralbelor.systemhealthmonitor.feature.project.server.ServerMetricsResponse
import com.ralbelor.systemhealthmonitor.feature.project.server.ServerResponse
import com.ralbelor.systemhealthmonitor.feature.projectDetail.AddBookmarkResponse
import com.ralbelor.systemhealthmonitor.feature.projectDetail.DeleteBookmarkResponse
import com.ralbelor.systemhealthmonitor.feature.projectDetail.ProjectDetailResponse
import com.ralbelor.systemhealthmonitor.feature.report.ReportResponse
import com.ralbelor.systemhealthmonitor.feature.server.PinServerResponse
import com.ralbelor.systemhealthmonitor.feature.shared.model.ServerListResponse

import io.github.wax911.library.annotation.GraphQuery
import io.github.wax911.library.model.body.GraphContainer
import io.github.wax911.library.model.request.QueryContainerBuilder
import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {

    /**
     * Sends no Authorization header, so it can be called before any token exists; refreshToken,
     * forgetPassword and validateToken work the same way.
     */
    @GraphQuery("Login")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun postLogin(@Body requestBody: QueryContainerBuilder): Single<Response<GraphContainer<Login>>>

    /**
     * A null accessToken makes Retrofit leave out the Authorization header, so the request goes
     * out without it rather than failing before it is sent.
     */
    @GraphQuery("Notification")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun getNotification(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<NotificationResponse>>>

    /**
     * Unlike the other query calls, the reply is decoded straight into AcknowledgeResponse with no
     * GraphContainer wrapper, so callers read it directly.
     */
    @GraphQuery("Acknowledge")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun acknowledgeNotification(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<AcknowledgeResponse>>

    @GraphQuery("RefreshToken")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun refreshToken(@Body requestBody: QueryContainerBuilder): Single<Response<GraphContainer<RefreshToken>>>

    @GraphQuery("ForgotPassword")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun forgetPassword(@Body requestBody: QueryContainerBuilder): Single<Response<GraphContainer<ForgotPassword>>>

    /**
     * The query name is ValidToken but the reply is decoded as ResetPassword, so the two must stay
     * in step with what the server returns.
     */
    @GraphQuery("ValidToken")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun validateToken(@Body requestBody: QueryContainerBuilder): Single<Response<GraphContainer<ResetPassword>>>

    @GraphQuery("Project")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun getProject(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<ProjectResponse>>>

    /**
     * Logout decodes its reply as ProfileData, the type that getProfile and postProfile also use,
     * so a change to ProfileData affects all three calls.
     */
    @GraphQuery("Logout")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun callLogout(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<ProfileData>>>

    @GraphQuery("Profile")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun getProfile(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<ProfileData>>>

    @GraphQuery("ServerList")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun getServerList(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<ServerListResponse>>>

    /**
     * getServerById and getServerIP both decode into ServerResponse, so that one type has to fit
     * both replies.
     */
    @GraphQuery("ServerIndividual")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun getServerById(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<ServerResponse>>>

    @GraphQuery("ProjectIndividual")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun getProjectById(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<ProjectDetailResponse>>>

    @GraphQuery("ServerPinned")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun addPinServer(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<PinServerResponse>>>

    @GraphQuery("Backup")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun getBackupList(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<BackupResponse>>>

    @GraphQuery("ServerMetrics")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun getServerMetrics(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<ServerMetricsResponse>>>

    @GraphQuery("ServerIP")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun getServerIP(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<ServerResponse>>>

    @GraphQuery("Report")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun getReportList(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<ReportResponse>>>

    @GraphQuery("NotificationCountByAlert")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun getNotificationCountByAlert(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<NotificationCountData>>>

    @GraphQuery("ChangePassword")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun changePassword(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<ChangePassword>>>

    @GraphQuery("UpdateProfile")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun postProfile(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<ProfileData>>>

    /**
     * Multipart upload outside GraphQL. It sets no JSON Content-Type because Retrofit sets the
     * multipart type and boundary itself. The leading slash resolves the path from the host root,
     * dropping any path segment in the base URL, unlike the relative graphql path. The reply is
     * typed Any, so no model class shapes it.
     */
    @Multipart
    @POST("/upload/image")
    fun postProfileImage(
        @Header("Authorization") authorization: String?,
        @Part image: MultipartBody.Part,

        ): Single<Response<Any>>

    /**
     * addBookmark and deleteBookmark each decode into their own response type, separate from the
     * BookmarkResponse that getUserBookmark reads.
     */
    @GraphQuery("AddBookmark")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun addBookmark(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<AddBookmarkResponse>>>

    @GraphQuery("DeleteBookmark")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun deleteBookmark(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<DeleteBookmarkResponse>>>

    @GraphQuery("Bookmark")
    @Headers("Content-Type: application/json")
    @POST("graphql")
    fun getUserBookmark(
        @Header("Authorization") accessToken: String?,
        @Body requestBody: QueryContainerBuilder,
    ): Single<Response<GraphContainer<BookmarkResponse>>>




    // Custom Endpoints

    @GET("/app/info")
    fun getAppInfo(): Single<Response<AppInfo>>

    /**
     * Authenticates with clientId and clientSecret headers instead of a bearer token. Both are
     * non-null Strings, so Retrofit always sends them. The caller supplies the RequestBody along
     * with its media type, since no Content-Type header is declared here.
     */
    @POST("/usage")
    fun postEvent(
        @Header("clientId") clientId: String,
        @Header("clientSecret") clientSecret: String,
        @Body requestBody: RequestBody,
    ): Single<Response<Any>>


}

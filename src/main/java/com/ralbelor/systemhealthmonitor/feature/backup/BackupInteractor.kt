/*
 * Fetches paged backup and report lists for the signed-in user. Each method first gets the access
 * token from LoginManager. It then passes the token to BackupRepository with a GraphQL query built
 * for the page, plus the server id for per-server calls.
 */
package com.ralbelor.systemhealthmonitor.feature.backup

import android.content.Context

import com.ralbelor.systemhealthmonitor.feature.report.ReportResponse
import com.ralbelor.systemhealthmonitor.feature.shared.GraphQlQuery
import com.ralbelor.systemhealthmonitor.utils.LoginManager

import io.reactivex.Single

class BackupInteractor(private var context: Context) {
    private var backupRepository: BackupRepository = BackupRepository(context)
    private val loginManager = LoginManager()
    /**
     * Uses the notification query rather than a server-filtered one. A token error skips the
     * repository call and goes straight to the subscriber.
     */
    fun getBackupList(page: Int): Single<BackupResponse> {
        return loginManager.getAccessToken(context).flatMap { userId -> backupRepository.getBackupList(userId, GraphQlQuery().getNotification(page)) }
    }

    fun getBackupListKey(page: Int, serverId: String): Single<BackupResponse> {
        return loginManager.getAccessToken(context).flatMap { userId -> backupRepository.getBackupList(userId, GraphQlQuery().getBackupServer(page, serverId)) }
    }
    fun getReportList(page: Int, serverId: String): Single<ReportResponse> {
        return loginManager.getAccessToken(context).flatMap { userId -> backupRepository.getReportList(userId, GraphQlQuery().getReportServer(page, serverId)) }
    }
}

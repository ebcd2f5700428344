package com.ralbelor.systemhealthmonitor.feature.project

import android.content.Context

import com.ralbelor.systemhealthmonitor.feature.bookmark.BookmarkResponse
import com.ralbelor.systemhealthmonitor.feature.project.notifictaionCountByAlert.NotificationCountData
import com.ralbelor.systemhealthmonitor.feature.project.server.CurrentMetrics
import com.ralbelor.systemhealthmonitor.feature.project.server.ServerResponse
import com.ralbelor.systemhealthmonitor.feature.projectDetail.AddBookmarkResponse
import com.ralbelor.systemhealthmonitor.feature.projectDetail.DeleteBookmarkResponse
import com.ralbelor.systemhealthmonitor.feature.projectDetail.ProjectDetailResponse
import com.ralbelor.systemhealthmonitor.feature.server.PinServerResponse
import com.ralbelor.systemhealthmonitor.feature.shared.GraphQlQuery
import com.ralbelor.systemhealthmonitor.feature.shared.model.ServerListResponse
import com.ralbelor.systemhealthmonitor.utils.LoginManager

import io.reactivex.Single

/**
 * Each public call returns a Single that first reads the access token, then sends one GraphQL
 * request built by a new GraphQlQuery.
 */
class ProjectInteractor(private var context: Context) {

    /**
     * Built from the same context that is used for every token lookup below.
     */
    private val projectRepository = ProjectRepository(context)
    private val loginManager = LoginManager()

    /**
     * Fetch paginated project list from the remote repository.
     * @param page Page index to fetch
     */
    fun getProjectList(page: Int): Single<ProjectResponse> {
        // The token is read again for each call rather than cached here. The repository request
        // runs only after the token Single succeeds. If the token Single fails, that error reaches
        // the subscriber and no request is sent.
        return loginManager.getAccessToken(context).flatMap {
            projectRepository.getProject(it, GraphQlQuery().getProjectList(page))
        }
    }

    /**
     * Search for projects by a search key with pagination.
     * @param page Page index to fetch
     * @param key Search key to filter projects
     */
    fun getSearchProject(page: Int, key: String): Single<ProjectResponse> {
        // The key goes to the query builder unchanged, so an empty key is not filtered out here.
        return loginManager.getAccessToken(context).flatMap {
            projectRepository.getProject(it, GraphQlQuery().getSearchProject(page, key))
        }
    }

    /**
     * Fetch paginated server list from the remote repository.
     * @param page Page index to fetch
     */
    fun getServerList(page: Int): Single<ServerListResponse> {
        return loginManager.getAccessToken(context).flatMap {
            projectRepository.getServers(it, GraphQlQuery().getProjectList(page))
        }
    }

    /**
     * Search for servers by a search key with pagination.
     * @param page Page index to fetch
     * @param key Search key to filter servers
     */
    fun getSearchServer(page: Int, key: String): Single<ServerListResponse> {
        return loginManager.getAccessToken(context).flatMap {
            projectRepository.getServers(it, GraphQlQuery().getSearchProject(page, key))
        }
    }

    /**
     * Retrieve a project by its identifier.
     * @param projectId Identifier of the project (string id)
     */
    fun getProjectById(projectId: String?): Single<ProjectDetailResponse> {
        return loginManager.getAccessToken(context).flatMap {
            projectRepository.getProjectById(it, GraphQlQuery().getProjectById(projectId))
        }
    }

    /**
     * Retrieve a server by its identifier.
     * @param serverId Identifier of the server (string id)
     */
    fun getServerById(serverId: String?): Single<ServerResponse> {
        return loginManager.getAccessToken(context).flatMap {
            projectRepository.getServerById(it, GraphQlQuery().getServerById(serverId))
        }
    }

    /**
     * Retrieve a server's IP information by the server identifier.
     * @param serverId Identifier of the server (string id)
     */
    fun getServerIP(serverId: String?): Single<ServerResponse> {
        return loginManager.getAccessToken(context).flatMap {
            projectRepository.getServerByIP(it, GraphQlQuery().getServerById(serverId))
        }
    }

    /**
     * Retrieve metrics of a server within a range.
     * @param ip IP address of the server
     * @param from Start of the range
     * @param to End of the range
     */
    fun getServerMetrics(ip: String,from:Int,to:Int): Single<List<CurrentMetrics>> {
        // The ip, from and to values pass to the query builder unchanged and in the same order.
        // This method does not check that from is before to.
        return loginManager.getAccessToken(context).flatMap {
            projectRepository.getServerMetrics(it, GraphQlQuery().getServerMetrics(ip,from,to))
        }
    }

    /**
     * Add a bookmark to the remote store for the given project id.
     * @param projectId Identifier of the project to bookmark
     */
    fun addBookmark(projectId: String?): Single<AddBookmarkResponse> {
        // The token is fetched on every call, so a failed token lookup stops the bookmark request
        // as well.
        return loginManager.getAccessToken(context).flatMap {
            projectRepository.addBookmark(it, GraphQlQuery().addBookmark(projectId))
        }
    }

    /**
     * Pin a server for the given id.
     * @param serverId Identifier of the server to pin
     */
    fun postPinServer(serverId: String): Single<PinServerResponse> {
        return loginManager.getAccessToken(context).flatMap {
            projectRepository.postPinServer(it, GraphQlQuery().pinServer(serverId))
        }
    }

    /**
     * Delete a bookmark by its id.
     * @param bookmarkId Identifier of the bookmark to delete
     */
    fun deleteBookmark(bookmarkId: String): Single<DeleteBookmarkResponse> {
        // This takes a bookmark id, not a project id.
        return loginManager.getAccessToken(context).flatMap {
            projectRepository.deleteBookmark(it, GraphQlQuery().deleteBookmark(bookmarkId))
        }
    }

    /**
     * Retrieve the user's bookmarked projects.
     * @param page Page index for pagination
     */
    fun getUserBookmark(page: Int): Single<BookmarkResponse> {
        return loginManager.getAccessToken(context).flatMap {
            projectRepository.getBookmark(it, GraphQlQuery().getProjectList(page))
        }
    }

    /**
     * Fetch notification counts grouped by alert type.
     */
    fun getNotificationCount(): Single<NotificationCountData> {
        return loginManager.getAccessToken(context).flatMap {
            projectRepository.getNotificationByCount(it, GraphQlQuery().getNotificationAlertType())
        }
    }
}

// Stand-in for the servers the app talks to, which cannot be had here: the monitoring service's
// backend (POST /graphql, GET /app/info, POST /usage, POST /upload/image, the image and report
// files), the push-token functions (POST /registerToken, /unreigsterUser) and the app store's
// listing page that the splash screen reads for the published version. Its data comes from
// stubs/server/seed.json and lives in memory while it runs. Run alone with
//   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=monitorstub.MonitorServerKt
package monitorstub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID

class GraphError(message: String) : Exception(message)

class MonitorServer(private val seed: File = File(System.getProperty("monitor.seed", "stubs/server/seed.json")), port: Int = 0) {
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    var data: JsonObject = JsonObject()
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Tokens this server issued: access token -> session. */
    private val sessions = LinkedHashMap<String, Session>()
    private val resetCodes = HashMap<String, String>()
    val events = JsonArray()
    val pushTokens = JsonArray()
    val unregistered = JsonArray()
    val uploads = HashMap<String, ByteArray>()

    class Session(val userId: String, val access: String, val refresh: String, var expiry: Long)

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    init {
        reset()
        http.createContext("/") { ex ->
            try {
                handle(ex)
            } catch (e: Exception) {
                e.printStackTrace()
                reply(ex, 500, """{"message":"${e.message}"}""")
            }
        }
    }

    /** Loads the seed data anew and forgets every session, code, event and upload. */
    fun reset() {
        data = JsonParser.parseString(seed.readText()).asJsonObject
        sessions.clear()
        resetCodes.clear()
        listOf(events, pushTokens, unregistered).forEach { while (it.size() > 0) it.remove(0) }
        uploads.clear()
    }

    fun start(): MonitorServer = also { http.start() }

    fun stop() = http.stop(0)

    private fun users() = data.getAsJsonArray("users").map { it.asJsonObject }

    fun user(id: String) = users().first { it["id"].asString == id }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes()
        when {
            path == "/graphql" -> reply(ex, 200, gson.toJson(graphql(ex, String(body))))
            path == "/app/info" -> reply(ex, 200, gson.toJson(data["appInfo"]))
            path.startsWith("/store/apps/details") -> reply(ex, 200, storePage(), "text/html")
            path == "/usage" -> usage(ex, String(body))
            path == "/registerToken" -> { pushTokens.add(JsonParser.parseString(String(body))); reply(ex, 200, "{}") }
            path == "/unreigsterUser" -> { unregistered.add(JsonParser.parseString(String(body))); reply(ex, 200, "{}") }
            else -> reply(ex, 404, """{"message":"not found"}""")
        }
    }

    private fun reply(ex: HttpExchange, code: Int, text: String, type: String = "application/json") =
        reply(ex, code, text.toByteArray(), type)

    private fun reply(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** An HTML page whose 8th element matching ".hAyfc .htlgb" holds the store's version. */
    private fun storePage(): String {
        val facts = listOf("Updated", "Size", "Installs", "Content rating", "Interactive elements", "Offered by", "Requires Android")
        val rows = facts.mapIndexed { i, f -> """<div class="hAyfc"><span class="htlgb">$f ${i + 1}</span></div>""" } +
            """<div class="hAyfc"><span class="htlgb">${data["storeVersion"].asString}</span></div>"""
        return "<html><body>${rows.joinToString("")}</body></html>"
    }

    private fun usage(ex: HttpExchange, body: String) {
        val parsed = runCatching { JsonParser.parseString(body) }.getOrNull()
        if (ex.requestHeaders.getFirst("clientId").isNullOrEmpty() || parsed == null || !parsed.isJsonArray) {
            reply(ex, 400, """{"message":"the usage events must come as a JSON array with a clientId"}""")
            return
        }
        events.addAll(parsed.asJsonArray)
        reply(ex, 200, """{"message":"stored ${parsed.asJsonArray.size()} events"}""")
    }

    private fun graphql(ex: HttpExchange, body: String): JsonObject {
        val request = JsonParser.parseString(body).asJsonObject
        val query = request["query"].asString
        val name = Regex("""^\s*(query|mutation)\s+(\w+)""").find(query)?.groupValues?.get(2) ?: ""
        val vars = request["variables"]?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val result = JsonObject()
        try {
            val op = operations[name] ?: throw GraphError("Unknown operation $name")
            val session = if (name in open) null else authorize(ex.requestHeaders.getFirst("Authorization"))
            result.add("data", op(Call(vars, session)))
        } catch (e: GraphError) {
            result.add("errors", JsonArray().apply { add(JsonObject().apply { addProperty("message", e.message) }) })
        }
        return result
    }

    private fun authorize(header: String?): Session {
        val session = sessions[header?.removePrefix("Bearer ")?.trim() ?: ""]
        if (session == null || session.expiry * 1000 < System.currentTimeMillis()) throw GraphError("unauthenticated")
        return session
    }

    class Call(val vars: JsonObject, private val session: Session?) {
        fun str(name: String): String? = vars[name]?.takeIf { !it.isJsonNull }?.asString
        fun int(name: String, default: Int): Int = vars[name]?.takeIf { !it.isJsonNull }?.asInt ?: default
        val userId: String get() = session!!.userId
    }

    /** Operations that send no Authorization. */
    private val open = setOf("Login", "RefreshToken", "ForgotPassword", "ValidToken")

    private fun issue(userId: String): JsonObject {
        val session = Session(userId, UUID.randomUUID().toString(), UUID.randomUUID().toString(),
            System.currentTimeMillis() / 1000 + data["tokenLifetimeSeconds"].asLong)
        sessions[session.access] = session
        return JsonObject().apply {
            addProperty("accessToken", session.access)
            addProperty("refreshToken", session.refresh)
            addProperty("expiryTime", session.expiry)
        }
    }

    /** Lets a test or the start run out the token's life, so the app has to refresh it. */
    fun expire(userId: String) = sessions.values.filter { it.userId == userId }.forEach { it.expiry = 0 }

    private fun profile(userId: String): JsonObject = user(userId).deepCopy().apply {
        remove("password")
        val pinned = get("pinnedServer")?.takeIf { !it.isJsonNull }?.asString
        add("pinnedServer", pinned?.let { id -> server(id).deepCopy() } ?: JsonNull.INSTANCE)
    }

    private fun server(id: String): JsonObject =
        data.getAsJsonArray("servers").map { it.asJsonObject }.firstOrNull { it["id"].asString == id }
            ?: throw GraphError("No server with id $id")

    private fun wrap(key: String, value: JsonElement) = JsonObject().apply { add(key, value) }

    private val operations: Map<String, (Call) -> JsonElement> = mapOf(
        "Login" to { c ->
            val user = users().firstOrNull { it["email"].asString.equals(c.str("username"), true) }
            if (user == null || user["password"].asString != c.str("password")) throw GraphError("The email or password is incorrect")
            val id = user["id"].asString
            val active = sessions.values.filter { it.userId == id && it.expiry * 1000 >= System.currentTimeMillis() }
            if (active.size >= data["deviceLimit"].asInt) {
                if (c.vars["forceLogin"]?.asBoolean != true) throw GraphError("Login device limit reached")
                active.forEach { sessions.remove(it.access) }
            }
            wrap("accessToken", issue(id))
        },
        "RefreshToken" to { c ->
            val old = sessions.values.firstOrNull { it.refresh == c.str("refreshToken") } ?: throw GraphError("invalid refresh token")
            sessions.remove(old.access)
            wrap("refreshToken", issue(old.userId))
        },
        "ForgotPassword" to { c ->
            val user = users().firstOrNull { it["email"].asString.equals(c.str("email"), true) }
                ?: throw GraphError("No account uses that email address")
            val code = (100000 + java.util.Random().nextInt(900000)).toString()
            resetCodes[code] = user["id"].asString
            println("[stand-in] password reset code for ${user["email"].asString}: $code")
            wrap("forgotPassword", JsonObject().apply { addProperty("message", "sent") })
        },
        "ValidToken" to { c ->
            val userId = resetCodes.remove(c.str("token") ?: "") ?: throw GraphError("The verification code is not valid")
            user(userId).addProperty("password", c.str("password"))
            wrap("validateToken", JsonObject().apply { addProperty("message", "reset") })
        },
        "Profile" to { c -> wrap("profile", profile(c.userId)) },
        "Logout" to { c ->
            val body = wrap("profile", profile(c.userId))
            sessions.values.removeIf { it.userId == c.userId }
            body
        },
        "UpdateProfile" to { c ->
            val user = user(c.userId)
            user.addProperty("address", c.str("address"))
            user.addProperty("firstname", c.str("firstName"))
            user.addProperty("lastname", c.str("lastName"))
            user.addProperty("phone", c.str("phone"))
            wrap("profile", profile(c.userId))
        },
        "ChangePassword" to { c ->
            val user = user(c.userId)
            if (user["password"].asString != c.str("oldPassword")) throw GraphError("The old password is incorrect")
            if (c.str("password") != c.str("confirmPassword")) throw GraphError("The passwords do not match")
            user.addProperty("password", c.str("password"))
            wrap("changePassword", profile(c.userId))
        },
    )
}

fun main() {
    val server = MonitorServer(port = (System.getProperty("monitor.port") ?: "8080").toInt()).start()
    println("Stand-in server on ${server.url}; start the app with -Dmonitor.server=${server.url}")
}

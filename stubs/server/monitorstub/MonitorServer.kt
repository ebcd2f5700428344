// Stand-in for the servers the app talks to, which cannot be had here: the monitoring service's
// backend (POST /graphql, GET /app/info, POST /usage, POST /upload/image, the image and report
// files), the push-token functions (POST /registerToken, /unreigsterUser), the app store's
// listing page that the splash screen reads for the published version, and the company's
// privacy-policy and terms pages that the profile tab opens. Its data comes from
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
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class GraphError(message: String) : Exception(message)

/** Seconds between two readings of a server. */
const val STEP = 300L

/** When every server last booted (Unix seconds): the start of the byte counters. */
const val BOOT = 1796500000L

class MonitorServer(private val seed: File = File(System.getProperty("monitor.seed", "stubs/server/seed.json")), port: Int = 0) {
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    var data: JsonObject = JsonObject()
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Tokens this server issued: access token -> session. */
    private val sessions = LinkedHashMap<String, Session>()
    val resetCodes = HashMap<String, String>()
    /** The GraphQL operations received, in order, and the last variables and data of each. */
    val calls = CopyOnWriteArrayList<String>()
    val requests = ConcurrentHashMap<String, JsonObject>()
    val replies = ConcurrentHashMap<String, JsonElement>()
    val events = JsonArray()
    val pushTokens = JsonArray()
    val unregistered = JsonArray()
    val uploads = HashMap<String, ByteArray>()
    /** The image and report files fetched, by path. */
    val fetched = CopyOnWriteArrayList<String>()

    class Session(val userId: String, val access: String, val refresh: String, var expiry: Long)

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    init {
        reset()
        http.createContext("/") { ex ->
            try {
                // One request at a time, and none while a test reads the data (synchronized on this).
                synchronized(this@MonitorServer) { handle(ex) }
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
        calls.clear()
        requests.clear()
        replies.clear()
        listOf(events, pushTokens, unregistered).forEach { while (it.size() > 0) it.remove(0) }
        uploads.clear()
        fetched.clear()
    }

    fun start(): MonitorServer = also { http.start() }

    fun stop() = http.stop(0)

    private fun users() = data.getAsJsonArray("users").map { it.asJsonObject }

    fun user(id: String) = users().first { it["id"].asString == id }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes()
        if (ex.requestMethod == "GET") fetched.add(path)
        when {
            path == "/graphql" -> reply(ex, 200, gson.toJson(graphql(ex, String(body))))
            path == "/app/info" -> reply(ex, 200, gson.toJson(data["appInfo"]))
            path.startsWith("/store/apps/details") -> reply(ex, 200, storePage(), "text/html")
            path in pages -> reply(ex, 200, "<html><head><title>${pages[path]}</title></head><body><h1>${pages[path]}</h1>" +
                "<p>The company's ${pages[path]} for the monitoring service.</p></body></html>", "text/html")
            path == "/usage" -> usage(ex, String(body))
            path == "/registerToken" -> { pushTokens.add(JsonParser.parseString(String(body))); reply(ex, 200, "{}") }
            path == "/unreigsterUser" -> { unregistered.add(JsonParser.parseString(String(body))); reply(ex, 200, "{}") }
            path == "/upload/image" -> upload(ex, body)
            path.startsWith("/images/projects/") -> reply(ex, 200, picture(path.hashCode()), "image/png")
            path.startsWith("/images/") -> uploads[path.removePrefix("/images/")]?.let { reply(ex, 200, it, "image/jpeg") }
                ?: reply(ex, 404, """{"message":"no such image"}""")
            path.startsWith("/reports/") -> data.getAsJsonArray("reports").map { it.asJsonObject["reportName"].asString }
                .firstOrNull { it == path.removePrefix("/reports/") }?.let { reply(ex, 200, report(it), "application/pdf") }
                ?: reply(ex, 404, """{"message":"no such report"}""")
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

    /** The company's pages, by path, with their titles. */
    private val pages = mapOf("/privacy-policy" to "Privacy Policy", "/terms-and-condition" to "Terms and Conditions")

    /** An HTML page whose 8th element matching ".hAyfc .htlgb" holds the store's version. */
    private fun storePage(): String {
        val facts = listOf("Updated", "Size", "Installs", "Content rating", "Interactive elements", "Offered by", "Requires Android")
        val rows = facts.mapIndexed { i, f -> """<div class="hAyfc"><span class="htlgb">$f ${i + 1}</span></div>""" } +
            """<div class="hAyfc"><span class="htlgb">${data["storeVersion"].asString}</span></div>"""
        return "<html><body>${rows.joinToString("")}</body></html>"
    }

    private fun usage(ex: HttpExchange, body: String) {
        val parsed = runCatching { JsonParser.parseString(body) }.getOrNull()
        if (!data["usageAccepted"].asBoolean || ex.requestHeaders.getFirst("clientId").isNullOrEmpty() || parsed == null || !parsed.isJsonArray) {
            reply(ex, 400, """{"message":"the usage events must come as a JSON array with a clientId"}""")
            return
        }
        events.addAll(parsed.asJsonArray)
        reply(ex, 200, """{"message":"stored ${parsed.asJsonArray.size()} events"}""")
    }

    /** Stores the multipart "image" part as the signed-in user's picture. */
    private fun upload(ex: HttpExchange, body: ByteArray) {
        val session = runCatching { authorize(ex.requestHeaders.getFirst("Authorization")) }.getOrNull()
            ?: return reply(ex, 401, """{"message":"unauthenticated"}""")
        val boundary = ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "") ?: ""
        val part = String(body, Charsets.ISO_8859_1).split("--$boundary").firstOrNull { it.contains("name=\"image\"") }
            ?: return reply(ex, 400, """{"message":"the image part is missing"}""")
        val name = "${session.userId}-${System.currentTimeMillis()}.jpg"
        uploads[name] = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        user(session.userId).addProperty("image", name)
        reply(ex, 200, """{"image":"$name"}""")
    }

    /** A project's picture: a square in a colour of its own. */
    private fun picture(seed: Int): ByteArray {
        val image = java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 48) for (y in 0 until 48) image.setRGB(x, y, seed and 0x7f7f7f or 0x404040)
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** A one-page PDF naming the report. */
    private fun report(name: String): ByteArray {
        val text = "BT /F1 18 Tf 72 760 Td (Server report $name) Tj ET"
        return ("%PDF-1.4\n1 0 obj <</Type/Catalog/Pages 2 0 R>> endobj\n2 0 obj <</Type/Pages/Kids[3 0 R]/Count 1>> endobj\n" +
            "3 0 obj <</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>> endobj\n" +
            "4 0 obj <</Length ${text.length}>> stream\n$text\nendstream endobj\n" +
            "5 0 obj <</Type/Font/Subtype/Type1/BaseFont/Helvetica>> endobj\ntrailer <</Root 1 0 R>>\n%%EOF\n").toByteArray()
    }

    private fun graphql(ex: HttpExchange, body: String): JsonObject {
        // As GraphQL servers do, an application/graphql body is the query text itself.
        val request = if (ex.requestHeaders.getFirst("Content-Type")?.startsWith("application/graphql") == true)
            JsonObject().apply { addProperty("query", body) } else JsonParser.parseString(body).asJsonObject
        val query = request["query"].asString
        // The operation is picked by the name that follows "query" or "mutation" at the very start
        // of the document, not by executing the document as a GraphQL server would. An anonymous
        // query such as "{ profile { id } }" gets the name "" and answers "Unknown operation". A
        // document that opens with anything else, such as a fragment, fails the same way.
        val name = Regex("""^\s*(query|mutation)\s+(\w+)""").find(query)?.groupValues?.get(2) ?: ""
        val vars = request["variables"]?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val result = JsonObject()
        calls.add(name)
        try {
            val op = operations[name] ?: throw GraphError("Unknown operation $name")
            val session = if (name in open) null else authorize(ex.requestHeaders.getFirst("Authorization"))
            requests[name] = vars
            result.add("data", pick(op(Call(vars, session)), selection(query)).also { replies[name] = it })
        } catch (e: GraphError) {
            result.add("errors", JsonArray().apply { add(JsonObject().apply { addProperty("message", e.message) }) })
        }
        return result
    }

    /** The fields a query selects, by the key they answer under (the alias, if one is given); a leaf holds null. */
    private class Fields : LinkedHashMap<String, Fields?>()

    private fun selection(query: String): Fields {
        /**
         * Everything in parentheses is stripped, so field arguments written inline in the query
         * are ignored. The operations read their inputs only from the request's variables, unlike
         * a GraphQL server, which applies inline arguments. Fragment spreads are not expanded
         * either: the "..." is dropped and the fragment's name is read as a field name.
         */
        val tokens = Regex("""\w+|[{}:]""").findAll(query.replace(Regex("""\([^)]*\)"""), "")).map { it.value }.iterator()
        while (tokens.next() != "{") continue
        return fields(tokens)
    }

    private fun fields(tokens: Iterator<String>): Fields = Fields().apply {
        var key = ""
        while (tokens.hasNext()) when (val t = tokens.next()) {
            "}" -> return@apply
            "{" -> put(key, fields(tokens))
            ":" -> tokens.next()
            else -> { key = t; put(t, null) }
        }
    }

    /** What a GraphQL server answers: only the fields the query selects. */
    private fun pick(e: JsonElement, fields: Fields?): JsonElement = when {
        fields == null -> e
        e.isJsonArray -> JsonArray().apply { e.asJsonArray.forEach { add(pick(it, fields)) } }
        // Each field is looked up under the key the query shows, which for "alias: field" is the
        // alias. An aliased field therefore finds nothing and is left out of the reply, whereas a
        // GraphQL server returns the field's value under the alias. A field the operation does not
        // produce is also left out silently, where a GraphQL server rejects the query in
        // validation.
        e.isJsonObject -> JsonObject().apply { fields.forEach { (k, f) -> e.asJsonObject[k]?.let { add(k, pick(it, f)) } } }
        else -> e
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

    private fun issue(userId: String, refresh: String = UUID.randomUUID().toString()): JsonObject {
        val session = Session(userId, UUID.randomUUID().toString(), refresh,
            System.currentTimeMillis() / 1000 + data["tokenLifetimeSeconds"].asLong)
        sessions[session.access] = session
        return JsonObject().apply {
            addProperty("accessToken", session.access)
            addProperty("refreshToken", session.refresh)
            addProperty("expiryTime", session.expiry)
        }
    }

    /** Whether a token is one this server issued and still honours. */
    fun accepts(token: String) = runCatching { authorize(token) }.isSuccess

    /** Lets a test or the start run out the token's life, so the app has to refresh it. */
    fun expire(userId: String) = sessions.values.filter { it.userId == userId }.forEach { it.expiry = 0 }

    private fun profile(userId: String): JsonObject = user(userId).deepCopy().apply {
        remove("password")
        val pinned = get("pinnedServer")?.takeIf { !it.isJsonNull }?.asString
        add("pinnedServer", pinned?.let { id -> serverSummary(server(id)) } ?: JsonNull.INSTANCE)
    }

    private fun server(id: String): JsonObject =
        servers().firstOrNull { it["id"].asString == id }
            ?: throw GraphError("No server with id $id")

    private fun servers() = data.getAsJsonArray("servers").map { it.asJsonObject }

    private fun projects() = data.getAsJsonArray("projects").map { it.asJsonObject }

    private fun projectById(id: String?) = projects().firstOrNull { it["id"].asString == id } ?: throw GraphError("No project with id $id")

    /** One page of a list, with the pagination the app reads: next is absent only past the last page,
     *  as the app ends its paging on an empty page. */
    private fun page(c: Call, key: String, list: List<JsonObject>, item: (JsonObject) -> JsonElement): JsonObject {
        val limit = c.int("limit", 20)
        val page = c.int("page", 1)
        val pages = (list.size + limit - 1) / limit
        return JsonObject().apply {
            add(key, JsonArray().apply { list.drop((page - 1) * limit).take(limit).forEach { add(item(it)) } })
            add("pagination", JsonObject().apply {
                addProperty("page", page)
                addProperty("perPage", limit)
                addProperty("total", list.size)
                addProperty("totalPage", pages)
                addProperty("next", if (page <= pages) page + 1 else null)
                addProperty("prev", if (page > 1) page - 1 else null)
            })
        }
    }

    private fun project(p: JsonObject, userId: String): JsonObject = JsonObject().apply {
        for (k in listOf("id", "title", "projectImage", "clientName", "support", "projectManager", "salesManager", "client")) add(k, p[k])
        addProperty("bookmark", data.getAsJsonArray("bookmarks").map { it.asJsonObject }
            .firstOrNull { it["userId"].asString == userId && it["projectId"] == p["id"] }?.get("id")?.asString)
        add("server", JsonArray().apply { p.getAsJsonArray("servers").forEach { add(serverSummary(server(it.asString))) } })
    }

    private fun serverSummary(s: JsonObject): JsonObject = s.deepCopy().apply {
        remove("load"); remove("projects")
        addProperty("lastChecked", time(lastCheck()))
    }

    private fun serverJson(s: JsonObject, userId: String): JsonObject = serverSummary(s).apply {
        add("project", JsonArray().apply { s.getAsJsonArray("projects").forEach { id ->
            add(project(projectById(id.asString), userId)) } })
        if (s["status"].asString != "down") add("currentMetrics", metrics(s, lastReading(s)))
    }

    private fun lastCheck() = System.currentTimeMillis() / 1000 / STEP * STEP

    /** A server's last reading: the last check, or its "lastReading" (Unix seconds) if it stopped reporting before. */
    private fun lastReading(s: JsonObject) = minOf(lastCheck(), s["lastReading"]?.asLong ?: Long.MAX_VALUE)

    private fun time(seconds: Long): String = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
        timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date(seconds * 1000))

    /** A byte counter since boot whose rate swings between 1 and 3 times the given one. */
    private fun counter(t: Long, rate: Double, phase: Int): Long =
        (rate * (2 * (t - BOOT) - 900 * (Math.cos(t / 900.0 + phase) - Math.cos(BOOT / 900.0 + phase)))).toLong()

    /** One reading of a server at time t, worked out from its load profile in the seed. */
    fun metrics(s: JsonObject, t: Long): JsonObject {
        val load = s.getAsJsonObject("load")
        val base = load["cpu"].asDouble
        val wave = { k: Int -> Math.sin(t / 900.0 + k) }
        fun status(p: Double) = if (p >= 70) "critical" else if (p >= 50) "warning" else "ok"
        val cores = s["processor"].asInt
        val usage = (0 until cores).map { k -> (base + 10 * wave(k)).coerceIn(0.0, 100.0).toFloat() }
        return JsonObject().apply {
            addProperty("Id", "${s["id"].asString}-$t")
            addProperty("createdAt", time(t))
            add("cpuUsage", JsonObject().apply {
                add("usage", gson.toJsonTree(usage))
                addProperty("status", status(usage.average()))
                add("loadAvg", JsonObject().apply {
                    addProperty("one", cores * usage.average() / 100 * (1 + 0.2 * wave(1)))
                    addProperty("five", cores * usage.average() / 100)
                    addProperty("fifteen", cores * base / 100)
                })
            })
            // Disk and network bytes are counters since the server booted, as the app takes the
            // difference of two readings over the 300 s between them.
            add("diskIo", JsonObject().apply {
                addProperty("readByte", counter(t, base * 4000, 2).toString())
                addProperty("writeByte", counter(t, base * 2500, 3).toString())
                addProperty("status", status(base))
            })
            add("diskUsage", JsonArray().apply { load.getAsJsonArray("disks").forEach { d ->
                val total = d.asJsonObject["total"].asDouble
                val percent = (30 + base * 0.6).coerceAtMost(99.0)
                add(JsonObject().apply {
                    add("mountPoint", d.asJsonObject["mountPoint"])
                    addProperty("diskUsed", total * percent / 100)
                    addProperty("diskFree", total * (100 - percent) / 100)
                    addProperty("diskPercentage", percent)
                    addProperty("status", status(percent))
                })
            } })
            val memory = load["memoryTotal"].asDouble
            add("memoryUsage", JsonArray().apply {
                for ((name, share) in listOf("swap_memory" to 0.25, "virtual_memory" to 1.0)) add(JsonObject().apply {
                    val percent = (base * 0.9 + 8 * wave(4)).coerceIn(1.0, 99.0)
                    addProperty("name", name)
                    addProperty("total", memory * share)
                    addProperty("used", memory * share * percent / 100)
                    addProperty("status", status(percent))
                })
            })
            add("networkBandwidth", JsonArray().apply { load.getAsJsonArray("interfaces").forEachIndexed { k, i ->
                add(JsonObject().apply {
                    add("name", i)
                    addProperty("bytesRecv", counter(t, base * 3000 / (k + 1), k))
                    addProperty("bytesSent", counter(t, base * 2000 / (k + 1), k + 1))
                    addProperty("packetRecv", counter(t, base * 3 / (k + 1), k))
                    addProperty("packetSent", counter(t, base * 2 / (k + 1), k + 1))
                })
            } })
            add("services", JsonArray().apply { s.getAsJsonArray("service").forEachIndexed { k, v ->
                add(JsonObject().apply {
                    add("name", v.asJsonObject["name"])
                    addProperty("status", if (s["status"].asString != "ok" && k == 0) s["status"].asString else "ok")
                    addProperty("cpuUsage", (base / (k + 2)).toInt())
                    addProperty("memoryUsage", memory / 1073741824 / (k + 4))
                })
            } })
        }
    }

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
            // The refresh token stays good for its session, so calls that refresh at once all succeed.
            val old = sessions.values.firstOrNull { it.refresh == c.str("refreshToken") } ?: throw GraphError("invalid refresh token")
            wrap("refreshToken", issue(old.userId, old.refresh))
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
        "Project" to { c ->
            val key = c.str("key")?.lowercase()
            val list = projects().filter { key == null || it["title"].asString.lowercase().contains(key) }
            wrap("userProjects", page(c, "projects", list) { project(it, c.userId) })
        },
        "ProjectIndividual" to { c -> wrap("projectById", project(projectById(c.str("id")), c.userId)) },
        "ServerList" to { c ->
            val key = c.str("key")?.lowercase()
            val list = servers().filter { key == null || it["title"].asString.lowercase().contains(key) || it["ip"].asString.contains(key) }
            wrap("userServers", page(c, "server", list) { serverJson(it, c.userId) })
        },
        "ServerIndividual" to { c -> wrap("serverById", serverJson(server(c.str("id") ?: ""), c.userId)) },
        "ServerIP" to { c ->
            val id = c.str("id") ?: ""
            wrap("serverById", serverJson(servers().firstOrNull { it["ip"].asString == id } ?: server(id), c.userId))
        },
        "ServerMetrics" to { c ->
            val server = server(c.str("ip") ?: "")
            val to = c.int("to", (System.currentTimeMillis() / 1000).toInt()).toLong()
            val from = maxOf(c.int("from", (to - 3600).toInt()).toLong(), to - 86400)
            val samples = JsonArray()
            if (server["status"].asString != "down") {
                var t = to - (to - from) / STEP * STEP
                val end = minOf(to, lastReading(server))
                while (t <= end) { samples.add(metrics(server, t)); t += STEP }
            }
            wrap("serverMetrics", samples)
        },
        "ServerPinned" to { c ->
            user(c.userId).addProperty("pinnedServer", server(c.str("serverId") ?: "")["id"].asString)
            wrap("data", wrap("profile", profile(c.userId)))
        },
        "NotificationCountByAlert" to { _ ->
            JsonArray().apply {
                for (type in listOf("down", "critical", "warning"))
                    add(JsonObject().apply { addProperty("alertType", type); addProperty("count", servers().count { it["status"].asString == type }) })
            }.let { wrap("notificationCountByAlertType", it) }
        },
        "AddBookmark" to { c ->
            val project = projectById(c.str("project"))
            val marks = data.getAsJsonArray("bookmarks")
            val mark = marks.map { it.asJsonObject }.firstOrNull { it["userId"].asString == c.userId && it["projectId"] == project["id"] }
                ?: JsonObject().apply {
                    addProperty("id", "k" + UUID.randomUUID().toString().take(8))
                    addProperty("userId", c.userId)
                    add("projectId", project["id"])
                    marks.add(this)
                }
            wrap("addBookMark", JsonObject().apply { add("id", mark["id"]); add("project", project(project, c.userId)) })
        },
        "DeleteBookmark" to { c ->
            val marks = data.getAsJsonArray("bookmarks")
            val mark = marks.firstOrNull { it.asJsonObject["id"].asString == c.str("bookmarkId") && it.asJsonObject["userId"].asString == c.userId }
                ?: throw GraphError("No such bookmark")
            marks.remove(mark)
            JsonObject().apply { addProperty("deleteBookmark", true) }
        },
        "Bookmark" to { c ->
            val marks = data.getAsJsonArray("bookmarks").map { it.asJsonObject }.filter { it["userId"].asString == c.userId }
            wrap("userBookmark", page(c, "bookmark", marks) { mark ->
                JsonObject().apply { add("id", mark["id"]); add("project", project(projectById(mark["projectId"].asString), c.userId)) }
            })
        },
        "Notification" to { c ->
            val key = c.str("key")
            val list = data.getAsJsonArray("notifications").map { it.asJsonObject }
                .filter { c.str("serverId").isNullOrEmpty() || it["serverId"].asString == c.str("serverId") }
                .filter { key.isNullOrEmpty() || it["alertType"].asString == key }
                .sortedByDescending { it["createdAt"].asString }
            wrap("notificationList", page(c, "notification", list) { it })
        },
        "Acknowledge" to { c ->
            if (user(c.userId)["role"].asString !in setOf("admin", "devops")) throw GraphError("Only admin and devops users may acknowledge")
            val note = data.getAsJsonArray("notifications").map { it.asJsonObject }.firstOrNull { it["id"].asString == c.str("notificationId") }
                ?: throw GraphError("No such notification")
            note.addProperty("acknowledge", true)
            JsonObject().apply { addProperty("acknowledgeNotification", true) }
        },
        "Backup" to { c ->
            val list = data.getAsJsonArray("backups").map { it.asJsonObject }
                .filter { c.str("ServerId").isNullOrEmpty() || it["serverId"].asString == c.str("ServerId") }
                .sortedByDescending { it["backUpAt"].asString }
            wrap("getBackupList", page(c, "backup", list) { b ->
                b.deepCopy().apply { add("server", server(b["serverId"].asString).let { s -> JsonObject().apply { add("id", s["id"]); add("title", s["title"]) } }) }
            })
        },
        "Report" to { c ->
            val list = data.getAsJsonArray("reports").map { it.asJsonObject }
                .filter { c.str("ServerId").isNullOrEmpty() || it["serverId"].asString == c.str("ServerId") }
                .sortedByDescending { it["createdAt"].asString }
            wrap("getReportList", page(c, "report", list) { it })
        },
    )
}

fun main() {
    val server = MonitorServer(port = (System.getProperty("monitor.port") ?: "8080").toInt()).start()
    println("Stand-in server on ${server.url}; start the app with -Dmonitor.server=${server.url}")
}

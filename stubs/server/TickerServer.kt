// Stand-in for the app's own backend (`R.string.server_host`), which cannot be had: a small HTTP server on the JDK's
// com.sun.net.httpserver that does the work in memory. Every answer is `{"code", "message", "data": [...]}`; code 0 is
// OK, 1003 is a missing or expired session (header `token`), other codes are refused requests.
// Start: `TickerServer().start()` (port 0 picks a free port), then `Api.init(ctx, server.host, ...)`.
package server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class TickerServer(private val port: Int = 0) {
    class Account(var phone: String?, var password: String?, val id: Long) {
        var wechatOpenId: String? = null
        var premiumExpireAt: Long? = null
        val collections = HashMap<String, LinkedHashMap<String, JsonObject>>()
    }

    private val gson = Gson()
    private val random = SecureRandom()
    private lateinit var http: HttpServer
    private val accounts = ArrayList<Account>()
    private val sessions = ConcurrentHashMap<String, Account>()
    private val smsCodes = ConcurrentHashMap<String, String>()
    private val wechatCodes = ConcurrentHashMap<String, String>()
    private val shares = ConcurrentHashMap<String, JsonArray>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val versions = ArrayList<JsonObject>()
    private val media = ArrayList<JsonObject>()

    val host: String get() = "http://127.0.0.1:${http.address.port}"

    fun start(): TickerServer {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { ex -> synchronized(this) { handle(ex) } }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    /** The last SMS code the server sent to this phone (what the phone's owner would read). */
    fun sentCode(phone: String): String? = smsCodes[phone]

    /** What WeChat does when its user allows the sign-in: an authorisation code for that WeChat account. */
    fun issueWeChatCode(openId: String): String = newCode(8).also { wechatCodes[it] = openId }

    /** A payment made outside the app (tests only): the account is premium until the given time. */
    @Synchronized
    fun setPremium(phone: String, expireAtMillis: Long) {
        accounts.first { it.phone == phone }.premiumExpireAt = expireAtMillis
    }

    /** Ends every session, as the server does when logins expire. */
    fun expireSessions() = sessions.clear()

    @Synchronized
    fun publishVersion(versionCode: Int, versionName: String, fileUrl: String, updateLog: String) {
        versions += JsonObject().apply {
            addProperty("versionCode", versionCode.toString()); addProperty("versionName", versionName)
            addProperty("fileUrl", fileUrl); addProperty("updateLog", updateLog)
        }
    }

    /** Offers a picture or video (`PICTURE`/`VIDEO`, at [url]) as a moment background. */
    @Synchronized
    fun publishMedia(type: String, url: String, coverUrl: String?) {
        media += JsonObject().apply { addProperty("type", type); addProperty("url", url); addProperty("coverUrl", coverUrl) }
    }

    private class Refused(val code: Int, message: String) : Exception(message)

    private fun handle(ex: HttpExchange) {
        var status = 200
        val answer = try {
            ok(route(ex))
        } catch (e: Refused) {
            fail(e.code, e.message)
        } catch (e: NoSuchElementException) {
            status = 404; fail(404, "not found")
        }
        val bytes = (answer as? ByteArray) ?: answer.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", if (answer is ByteArray) "application/octet-stream" else "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): Any {
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes()
        val params = query(ex.requestURI.rawQuery) +
            if (ex.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded"))
                query(String(body)) else emptyMap()
        fun param(name: String) = params[name].takeUnless { it.isNullOrEmpty() } ?: throw Refused(1001, "$name is missing")
        fun me() = sessions[ex.requestHeaders.getFirst("token").orEmpty()] ?: throw Refused(1003, "login expired")
        fun checkCode(phone: String) {
            if (smsCodes[phone] != param("code")) throw Refused(1002, "wrong verification code")
            smsCodes.remove(phone)
        }
        fun byPhone(phone: String) = accounts.firstOrNull { it.phone == phone }
        return when (ex.requestMethod + " " + path) {
            "POST /sms/code" -> { smsCodes[param("phone")] = newCode(6); JsonArray() }
            "POST /user/register" -> {
                val phone = param("phone")
                checkCode(phone)
                if (byPhone(phone) != null) throw Refused(1004, "phone already registered")
                signIn(newAccount(phone, param("password")))
            }
            "POST /user/login" -> {
                val account = byPhone(param("phone"))
                if (account == null || account.password != param("password")) throw Refused(1005, "wrong phone or password")
                signIn(account)
            }
            "POST /user/sms-login" -> {
                val phone = param("phone")
                checkCode(phone)
                signIn(byPhone(phone) ?: newAccount(phone, null))
            }
            "POST /user/password/reset" -> {
                val phone = param("phone")
                checkCode(phone)
                val account = byPhone(phone) ?: throw Refused(1006, "no account with this phone")
                account.password = param("password")
                sessions.values.removeIf { it === account }
                arrayOf(user(account, null))
            }
            "POST /user/password/update" -> {
                val account = me()
                if (account.password != param("old")) throw Refused(1005, "wrong old password")
                account.password = param("password")
                JsonArray()
            }
            "POST /user/phone/first-bind", "POST /user/phone/bind" -> {
                val account = me()
                val phone = param("phone")
                checkCode(phone)
                if (byPhone(phone).let { it != null && it !== account }) throw Refused(1004, "phone bound to another account")
                if (path.endsWith("first-bind")) account.password = param("password")
                else if (account.password == null) throw Refused(1007, "set a password first")
                account.phone = phone
                JsonArray()
            }
            "POST /user/wechat/bind" -> {
                val account = me()
                val openId = wechatCodes.remove(param("code")) ?: throw Refused(1008, "invalid WeChat code")
                if (accounts.any { it.wechatOpenId == openId && it !== account }) throw Refused(1004, "WeChat bound to another account")
                account.wechatOpenId = openId
                arrayOf(user(account, null))
            }
            "POST /wechat/login" -> {
                param("clientType")
                val openId = wechatCodes.remove(param("code")) ?: throw Refused(1008, "invalid WeChat code")
                signIn(accounts.firstOrNull { it.wechatOpenId == openId }
                    ?: newAccount(null, null).also { it.wechatOpenId = openId })
            }
            "GET /premium" -> me().premiumExpireAt?.let { at ->
                arrayOf(JsonObject().apply { addProperty("billService", "none"); addProperty("expireAt", at) })
            } ?: JsonArray()
            "GET /app/version" -> {
                param("clientType")
                // the latest published version: the client compares it with its own (query versionCode)
                versions.takeLast(1)
            }
            "GET /media" -> param("type").let { type -> media.filter { it["type"].asString == type } }
            "POST /moments/share" -> {
                val number = generateSequence { newCode(6) }.first { !shares.containsKey(it) }
                shares[number] = JsonParser.parseString(String(body)).asJsonArray
                arrayOf(number)
            }
            "GET /moments/share" -> shares[param("number")] ?: throw Refused(1009, "no moments under this number")
            "POST /oss/upload" -> {
                val name = "${param("dir")}/${UUID.randomUUID()}"
                files[name] = body
                arrayOf("$host/oss/$name")
            }
            else -> when {
                ex.requestMethod == "GET" && path.startsWith("/oss/") -> files.getValue(path.removePrefix("/oss/"))
                path.startsWith("/sync/") -> sync(me(), path.removePrefix("/sync/"), ex.requestMethod, body, params)
                else -> throw NoSuchElementException()
            }
        }
    }

    /**
     * Per-account collections for sync (`moments`, `labels`, `alerts`, `timespans`): POST a JSON list to upsert by
     * `uuid` (`momentUuid` for alerts, `name` for labels), GET all, or with `updateAt` only those stored after that time.
     */
    private fun sync(account: Account, name: String, method: String, body: ByteArray, params: Map<String, String>): Any {
        if (name !in setOf("moments", "labels", "alerts", "timespans")) throw NoSuchElementException()
        val items = account.collections.getOrPut(name) { LinkedHashMap() }
        if (method == "POST") {
            val now = System.currentTimeMillis()
            JsonParser.parseString(String(body)).asJsonArray.forEach { e ->
                val item = e.asJsonObject
                val key = (item["uuid"] ?: item["momentUuid"] ?: item["name"])?.takeUnless { it.isJsonNull }?.asString
                    ?: UUID.randomUUID().toString()
                item.addProperty("serverUpdateAt", now)
                items[key] = item
            }
            return JsonArray()
        }
        val since = params["updateAt"]?.toLongOrNull() ?: Long.MIN_VALUE
        return items.values.filter { it["serverUpdateAt"].asLong > since }
    }

    private fun newAccount(phone: String?, password: String?) =
        Account(phone, password, accounts.size + 1L).also { accounts += it }

    private fun signIn(account: Account): Any {
        val token = UUID.randomUUID().toString()
        sessions[token] = account
        return arrayOf(user(account, token))
    }

    private fun user(account: Account, token: String?) = JsonObject().apply {
        addProperty("id", account.id)
        addProperty("phone", account.phone)
        addProperty("token", token)
        addProperty("needSetPassword", account.password == null)
    }

    private fun newCode(digits: Int) = (1..digits).map { random.nextInt(10) }.joinToString("")

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { "=" in it }
        .associate { it.substringBefore("=").dec() to it.substringAfter("=").dec() }

    private fun String.dec() = URLDecoder.decode(this, "UTF-8")

    private fun ok(data: Any): Any = if (data is ByteArray) data else JsonObject().apply {
        addProperty("code", 0); addProperty("message", "ok")
        add("data", gson.toJsonTree(data).let { if (it.isJsonArray) it else JsonArray().apply { add(it) } })
    }

    private fun fail(code: Int, message: String?): JsonElement = JsonObject().apply {
        addProperty("code", code); addProperty("message", message); add("data", JsonArray())
    }
}

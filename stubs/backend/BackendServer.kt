// Stand-in for the broadcast backend API (the real server commands the speakers, so it is not
// rebuilt): answers the ApiService paths with {"code":1,"msg":"…","data":…} (code -1: the token is
// no longer valid; other codes: failure with msg), keeping in memory what the app sends. SMS codes
// it issues are printed to its log (the SMS gateway stand-in).
// Start: mvn -B -q compile exec:java -Dexec.mainClass=backend.BackendServerKt [-Dexec.args=PORT]
package backend

import com.google.gson.Gson
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

class BackendServer {

    class User(val id: String, var mobile: String, var password: String, val fields: Map<String, String>) {
        var token = ""
        var nickname = mobile
        var avatar = ""
        /** The id of the user who added this one as a sub-user; null for a user who signed up. */
        var parent: String? = null
    }

    private class Failure(val code: Int, val msg: String) : Exception(msg)

    private val server = MockWebServer()
    private val gson = Gson()
    val ids = AtomicInteger(1000)
    val users = ArrayList<User>()
    /** The last code sent to each phone, by "type:phone". */
    private val codes = HashMap<String, String>()

    /** What the app sent over the websocket (live talk), in order. */
    val socketMessages = ArrayList<String>()

    /** Starts on this machine's loopback; returns the base URL the app takes as `api.base.url`. */
    fun start(port: Int = 0): String {
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@BackendServer) { answer(request) }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return server.url("/api/").toString()
    }

    /** The websocket address the app takes as `ws.url`. */
    fun socketUrl(): String = "ws://127.0.0.1:${server.port}/ws"

    fun shutdown() = server.shutdown()

    /** The code the SMS gateway stand-in last "sent" to the phone for that purpose. */
    @Synchronized
    fun sentCode(type: String, mobile: String): String? = codes["$type:$mobile"]

    private fun answer(request: RecordedRequest): MockResponse {
        if (request.getHeader("Upgrade") == "websocket") {
            return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    synchronized(this@BackendServer) { socketMessages.add(text) }
                }
            })
        }
        latestVersion?.takeIf { request.requestUrl!!.encodedPath() == it.file }?.let { return MockResponse().setBody(Buffer().write(it.bytes)) }
        val path = request.requestUrl!!.encodedPath().removePrefix("/api/")
        val form = HashMap<String, String>()
        request.requestUrl!!.queryParameterNames().forEach { form[it] = request.requestUrl!!.queryParameter(it) ?: "" }
        if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) {
            request.body.readUtf8().split('&').filter { it.isNotEmpty() }.forEach {
                val pair = it.split('=', limit = 2)
                form[URLDecoder.decode(pair[0], "UTF-8")] = URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
            }
        }
        if (request.getHeader("Content-Type")?.startsWith("multipart/") == true) form.putAll(multipart(request))
        val route = routes[path.lowercase()] ?: return MockResponse().setResponseCode(404)
        val body = try {
            mapOf("code" to 1, "msg" to "操作成功", "data" to route(form))
        } catch (e: Failure) {
            mapOf("code" to e.code, "msg" to e.msg)
        }
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))
    }

    private fun fail(msg: String): Nothing = throw Failure(0, msg)

    private fun Map<String, String>.need(key: String): String = this[key]?.takeIf { it.isNotEmpty() } ?: fail("缺少参数$key")

    /** The user whose token the request carries; an unknown token means the login has expired. */
    private fun Map<String, String>.user(): User =
        users.firstOrNull { it.token.isNotEmpty() && it.token == this["token"] } ?: throw Failure(-1, "登录状态失效，请重新登录")

    private fun checkCode(type: String, form: Map<String, String>) {
        if (codes["$type:${form.need("mobile")}"] != form.need("code")) fail("验证码错误")
        codes.remove("$type:${form["mobile"]}")
    }

    private fun userInfo(user: User) = mapOf(
        "address" to (user.fields["address"] ?: ""), "avatar" to user.avatar, "createtime" to 0L,
        "expires_in" to 2592000, "expiretime" to 0L, "id" to user.id, "invitation_code" to "",
        "mobile" to user.mobile, "money" to "0.00", "nickname" to user.nickname, "pid" to 0,
        "pid_code" to (user.fields["pid_code"] ?: ""), "salesman_id" to 0, "token" to user.token,
        "trade" to (user.fields["trade"] ?: ""), "unit_name" to (user.fields["unit_name"] ?: ""),
        "user_id" to user.id, "username" to user.mobile
    )

    /** A new login replaces the user's token, so an older one stops working. */
    private fun logIn(user: User): Any {
        user.token = UUID.randomUUID().toString().replace("-", "")
        return mapOf("userinfo" to userInfo(user))
    }

    private val routes: Map<String, (Map<String, String>) -> Any> = mapOf<String, (Map<String, String>) -> Any>(
        "sms/sends" to { f ->
            val mobile = f.need("mobile")
            val known = users.any { it.mobile == mobile }
            val fresh = f["type"] == "register" || f["type"] == "sub"
            if (fresh && known) fail("该手机号已注册")
            if (!fresh && !known) fail("该手机号未注册")
            val code = String.format("%04d", Random.nextInt(10000))
            codes["${f["type"]}:$mobile"] = code
            println("[sms] to $mobile (${f["type"]}): $code")
            ""
        },
        "v1/user/login/register" to { f ->
            val mobile = f.need("mobile")
            if (users.any { it.mobile == mobile }) fail("该手机号已注册")
            if (f.need("password") != f["affirm_password"]) fail("两次密码不一致")
            checkCode("register", f)
            val user = User(ids.incrementAndGet().toString(), mobile, f.need("password"), HashMap(f))
            users.add(user)
            logIn(user)
        },
        "v1/user/login/login" to { f ->
            val user = users.firstOrNull { it.mobile == f.need("mobile") } ?: fail("该手机号未注册")
            if (user.password != f.need("password")) fail("密码错误")
            logIn(user)
        },
        "v1/user/login/resetpwd" to { f ->
            val user = users.firstOrNull { it.mobile == f.need("mobile") } ?: fail("该手机号未注册")
            checkCode("resetpwd", f)
            user.password = f.need("password")
            "密码重置成功"
        },
        "v1/user/centre/getuserinfo" to { f -> userInfo(f.user()) },
        // issue 4: main screen (version check) and device tab
        "index/getversions" to { f ->
            val v = latestVersion?.takeIf { newer(it.number, f["versions_number"] ?: "") }
            if (v == null) emptyMap<String, Any>()
            else mapOf("is_coerce" to v.coerce, "content" to v.content, "versions_number" to v.number, "versions_file" to v.file)
        },
        "v1/user/home/getdevicelist" to { f ->
            val user = f.user()
            page(fleet.filter { (it.owner == user.id || it.son == user.id) && it.device_name.contains(f["keyword"] ?: "") }.map { deviceRow(it) }, f)
        },
        // issue 6: timed tasks; the audio of the chosen devices and stopping their music
        "v1/user/control/getusertasklist" to { f -> val user = f.user(); page(tasks.filter { it.userId == user.id }.reversed().map { taskRow(it) }, f) },
        "v1/user/control/gettaskinfo" to { f -> taskInfo(ownTask(f)) },
        "v1/user/control/settask" to { f -> addTask(f.user(), f).id.toString() },
        "v1/user/control/edittask" to { f -> fillTask(ownTask(f), f.user(), f); "" },
        "v1/user/control/deltask" to { f -> tasks.remove(ownTask(f)); "" },
        "v1/user/control/getmusiclist" to { f ->
            val user = f.user()
            val devices = ownDevices(user, f["device_id"] ?: "").map { it.id }
            page(audio.filter { it.userId == user.id && it.deviceId in devices && it.name.contains(f["keyword"] ?: "") }.map { audioRow(it) }, f)
        },
        "v1/device/binding/stopmusic" to { f -> ownDevices(f.user(), f.need("id")); stops.add(HashMap(f).apply { remove("token") }); "" },
        // issue 5: device jobs (add a device, volume, play audio, add audio, live talk)
        "v1/user/home/getnotuserdeviceinfo" to { f -> f.user(); freeDevice(f).let { d ->
            mapOf("id" to d.id, "device_name" to d.device_name, "device_no" to d.device_no, "address" to d.address, "longitude" to d.longitude, "latitude" to d.latitude)
        } },
        "v1/user/home/adddevice" to { f -> bind(f.user(), freeDevice(f).device_no); "" },
        "v1/device/binding/setvolume" to { f ->
            val volume = f.need("volume").toIntOrNull()?.takeIf { it in 0..100 } ?: fail("音量错误")
            ownDevices(f.user(), f.need("id")).forEach { it.volume = volume }; ""
        },
        "v1/device/binding/playback" to { f ->
            val user = f.user()
            val devices = ownDevices(user, f.need("id"))
            f.need("music_id").split(',').forEach { id -> audio.firstOrNull { it.id.toString() == id && devices.any { d -> d.id == it.deviceId } } ?: fail("音频不存在") }
            if ((f.need("number").toIntOrNull() ?: 0) < 1) fail("播放次数错误")
            plays.add(HashMap(f).apply { remove("token") })
            devices.forEach { log(user, it, "1") }; ""
        },
        "common/upload" to { f -> f.user(); f.need("file").let { path -> val name = path.substringAfterLast('/')
            mapOf("file_key" to name, "file_name" to name, "file_path" to path, "file_size" to uploads[path]!!.size, "file_type" to (f["type"] ?: ""),
                "old_name" to name.substringAfter('_'), "source_path" to path, "full_src" to downloadHost() + path, "src" to path, "url" to path, "fullurl" to downloadHost() + path)
        } },
        "v1/device/binding/setmusiclist" to { f ->
            val user = f.user()
            val list = gson.fromJson(f.need("data"), List::class.java).map { (it as Map<*, *>).mapValues { v -> v.value?.toString() ?: "" } }
            if (list.isEmpty() || list.any { it["music_url"] !in uploads || it["music_name"].isNullOrEmpty() }) fail("音频文件不存在")
            fleet.filter { it.owner == user.id }.forEach { d -> list.forEach { audio.add(Audio(ids.incrementAndGet(), user.id, d.id, it["music_name"]!!, it["music_duration"] ?: "", it["music_url"]!!)) } }; ""
        },
        "v1/user/control/addspeaklog" to { f -> val user = f.user(); ownDevices(user, f.need("id")).forEach { log(user, it, "2") }; "" },
        // issue 8: pay fees; an order is only recorded, never marked paid (billing is not rebuilt); the records list paid orders
        "v1/user/payfees/setpayfees" to { f -> order(f.user(), f).let { o ->
            if (o["pay_type"] == "1") mapOf("appid" to "wx_standin", "partnerid" to "standin", "prepayid" to "prepay_${o["order_sn"]}", "package" to "Sign=WXPay",
                "noncestr" to o["order_sn"], "timestamp" to System.currentTimeMillis() / 1000, "sign" to "unsigned")
            else "app_id=standin&out_trade_no=${o["order_sn"]}&total_amount=${o["price"]}&sign=unsigned"
        } },
        "v1/user/payfees/getpayfeeslog" to { f -> val user = f.user(); page(orders.filter { it["user_id"] == user.id.toInt() && it["status"] == "1" }.reversed(), f) },
        // issue 7: the Mine tab's account screens
        "v1/user/login/upddata" to { f -> f.user().run { f["nickname"]?.let { nickname = it }; f["avatar"]?.let { avatar = it } }; "" },
        "v1/user/login/logout" to { f -> f.user().token = ""; "" },
        "v1/user/login/logoutphone" to { f -> val user = f.user(); checkCode("destruction", f + ("mobile" to user.mobile)); users.remove(user); fleet.filter { it.owner == user.id }.forEach { it.owner = null; it.son = null }; "" },
        "v1/user/login/changeaccount" to { f ->
            val user = f.user()
            if (user.mobile != f.need("former_mobile")) fail("原有账号错误")
            if (users.any { it.mobile == f.need("new_mobile") }) fail("新账号已注册")
            user.mobile = f.need("new_mobile")
            user.token = ""; "账号变更成功"
        },
        "index/setcomplaint" to { f -> complaints.add(f.user().id to f.need("content")); "" },
        "v1/user/home/deluserdevice" to { f -> val user = f.user(); ownDevices(user, f.need("device_id")).forEach { if (it.son != user.id) it.owner = null; it.son = null }; "" },
        "v1/user/playlog/getmusicloglist" to { f -> val user = f.user(); page(playLog.filter { it["user_id"] == user.id && it["type"] == f["type"] }.reversed(), f) },
        // issue 7: sub-users and the devices given to them
        "v1/user/centre/getuserlist" to { f ->
            val user = f.user()
            page(users.filter { it.parent == user.id }.reversed().map { mapOf("id" to it.id.toInt(), "mobile" to it.mobile, "nickname" to it.nickname, "avatar" to it.avatar, "createtime" to 0L) }, f)
        },
        "v1/user/centre/addsonuser" to { f ->
            val user = f.user()
            val name = f.need("username")
            if (users.any { it.mobile == f.need("mobile") }) fail("该手机号已注册")
            val devices = ownDevices(user, f["device_id"] ?: "")
            checkCode("sub", f)
            val sub = User(ids.incrementAndGet().toString(), f.need("mobile"), "", emptyMap()).apply { nickname = name; parent = user.id }
            users.add(sub)
            devices.forEach { it.son = sub.id }; ""
        },
        "v1/user/centre/delsonaccount" to { f -> val sub = ownSub(f); users.remove(sub); fleet.filter { it.son == sub.id }.forEach { it.son = null }; "" },
        "v1/user/centre/getsonuserdevicelist" to { f -> val sub = ownSub(f); page(fleet.filter { it.son == sub.id }.map { deviceRow(it) }, f) },
        "v1/user/centre/sonuseradddevice" to { f -> val sub = ownSub(f); ownDevices(f.user(), f.need("device_id")).forEach { it.son = sub.id }; "" },
        "v1/user/centre/delsondevice" to { f -> val sub = ownSub(f); ownDevices(f.user(), f.need("device_id")).filter { it.son == sub.id }.forEach { it.son = null }; "" },
        "v1/user/home/getundevicelist" to { f -> ungiven(f) },
        "v1/user/home/getsondevicelist" to { f -> ungiven(f) }
    ).mapKeys { it.key.lowercase() }

    /** The sub-user named by `id` in the form, added by the requesting user. */
    private fun ownSub(f: Map<String, String>): User =
        f.user().let { user -> users.firstOrNull { it.id == f["id"] && it.parent == user.id } ?: fail("用户不存在") }

    /** The requesting user's devices not yet given to a sub-user, as a device list page. */
    private fun ungiven(f: Map<String, String>): Any = f.user().let { user ->
        page(fleet.filter { it.owner == user.id && it.son == null && it.device_name.contains(f["keyword"] ?: "") }.map { deviceRow(it) }, f)
    }

    /** A version the stand-in offers: number, what changed, forced when [coerce] is 1, and the file's bytes, served at [file]. */
    class Version(val number: String, val content: String, val coerce: Int, val bytes: ByteArray) {
        val file = "/uploads/app/broadcast_$number.apk"
    }

    /** Feedback the app sent: (user id, content). */
    val complaints = ArrayList<Pair<String, String>>()

    /** The newest app version; the check offers it to an app whose version is older. Null: none published. */
    @Volatile
    var latestVersion: Version? = null

    /** Where the app downloads files from, taken as `download.host`. */
    fun downloadHost(): String = "http://127.0.0.1:${server.port}"

    /** Whether dotted version [a] is above [b] ("1.0.10" > "1.0.9"). */
    private fun newer(a: String, b: String): Boolean {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        val i = (0 until maxOf(x.size, y.size)).firstOrNull { x.getOrElse(it) { 0 } != y.getOrElse(it) { 0 } } ?: return false
        return x.getOrElse(i) { 0 } > y.getOrElse(i) { 0 }
    }

    /** A speaker of the fleet (stubs/backend/devices.json); [owner] is the id of the user it is bound to, null while free. */
    class Device(val id: Int, val device_no: String, val device_name: String, val device_image: String, val address: String,
                 val longitude: String, val latitude: String, var status: Int, var volume: Int) {
        var owner: String? = null
        /** The id of the owner's sub-user the speaker is given to, if any. */
        var son: String? = null
        var addTime = 0L
    }

    /** The speakers the stand-in can bind, read from stubs/backend/devices.json (run from the project folder). */
    val fleet: List<Device> = gson.fromJson(File("stubs/backend/devices.json").readText(), Array<Device>::class.java).toList()

    /** Binds the speaker with that number to the user. */
    @Synchronized
    fun bind(user: User, deviceNo: String) = fleet.first { it.device_no == deviceNo }.let {
        it.owner = user.id
        it.addTime = System.currentTimeMillis() / 1000
    }

    private fun deviceRow(d: Device) = mapOf(
        "add_time" to d.addTime.toString(), "device_image" to d.device_image, "device_name" to d.device_name,
        "device_no" to d.device_no, "id" to d.id, "is_idle" to "1", "son_user_id" to (d.son?.toIntOrNull() ?: 0), "status" to d.status,
        "user_id" to (d.owner?.toIntOrNull() ?: 0), "volume" to d.volume, "check" to false
    )

    /** Page `page` (from 1) of the rows, 10 a page, in the paged shape the list beans read (`has`: more pages follow). */
    private fun page(rows: List<Any>, f: Map<String, String>): Any {
        val per = 10
        val page = f["page"]?.toIntOrNull() ?: 1
        return mapOf("current_page" to page, "data" to rows.drop((page - 1) * per).take(per),
            "last_page" to maxOf(1, (rows.size + per - 1) / per), "per_page" to per, "total" to rows.size, "has" to (rows.size > page * per))
    }

    // issue 6: timed tasks and the audio on devices
    /** A timed task of user [userId]: plays [musicIds] on [deviceIds] at [startTime] ("HH:mm"), daily (type "1") or weekly (type "2") on the weekdays [taskTime] ("1,3": Monday, Wednesday). */
    class Task(val id: Int, val userId: String) {
        var name = ""
        var type = ""
        var taskTime = ""
        var startTime = ""
        var deviceIds = listOf<Int>()
        var musicIds = listOf<Int>()
        val creationTime = System.currentTimeMillis() / 1000
    }

    /** An audio file that user [userId] put on the device with fleet id [deviceId]. */
    class Audio(val id: Int, val userId: String, val deviceId: Int, val name: String, val duration: String, val url: String)

    val tasks = ArrayList<Task>()
    val audio = ArrayList<Audio>()
    /** The stop-music requests the app sent (without the token), in order. */
    val stops = ArrayList<Map<String, String>>()

    /** Puts the user's audio file on the device, as an upload would. */
    @Synchronized
    fun addAudio(user: User, device: Device, name: String, duration: String) =
        Audio(ids.incrementAndGet(), user.id, device.id, name, duration, "/uploads/music/$name.mp3").also { audio.add(it) }

    /** Adds the user's task from the fields the app's form sends (name, type, task_time, start_time, device_id, music_id). */
    @Synchronized
    fun addTask(user: User, f: Map<String, String>) = Task(ids.incrementAndGet(), user.id).also { fillTask(it, user, f); tasks.add(it) }

    /** The user's devices named by the comma-separated fleet ids; an id not bound to the user fails. */
    private fun ownDevices(user: User, ids: String): List<Device> = ids.split(',').filter { it.isNotEmpty() }.map { id ->
        fleet.firstOrNull { it.id.toString() == id && (it.owner == user.id || it.son == user.id) } ?: fail("设备不存在")
    }

    private fun ownTask(f: Map<String, String>): Task =
        f.user().let { user -> tasks.firstOrNull { it.id.toString() == f["id"] && it.userId == user.id } ?: fail("任务不存在") }

    /** Takes the task's fields from the form: weekdays for weekly tasks, the user's devices, audio on those devices. */
    private fun fillTask(task: Task, user: User, f: Map<String, String>) {
        val name = f.need("name")
        val type = f.need("type").takeIf { it == "1" || it == "2" } ?: fail("执行类型错误")
        val weekdays = if (type == "2") f.need("task_time") else ""
        val start = f.need("start_time").takeIf { Regex("\\d{2}:\\d{2}").matches(it) } ?: fail("开始时间错误")
        val devices = ownDevices(user, f.need("device_id")).map { it.id }
        val music = f.need("music_id").split(',').map { id -> audio.firstOrNull { it.id.toString() == id && it.userId == user.id && it.deviceId in devices } ?: fail("音频不存在") }
        task.name = name
        task.type = type
        task.taskTime = weekdays
        task.startTime = start
        task.deviceIds = devices
        task.musicIds = music.map { it.id }
    }

    /** A row of the task list: the type as shown ("每天执行" / "每周执行"), the audio names joined. */
    private fun taskRow(t: Task) = mapOf(
        "id" to t.id, "user_id" to (t.userId.toIntOrNull() ?: 0), "task_name" to t.name, "type" to (if (t.type == "1") "每天执行" else "每周执行"),
        "task_time" to t.taskTime, "start_time" to t.startTime, "creation_time" to t.creationTime.toString(),
        "device_id" to t.deviceIds.joinToString(","), "music_id" to t.musicIds.joinToString(","),
        "music_name" to t.musicIds.mapNotNull { id -> audio.firstOrNull { it.id == id }?.name }.joinToString(",")
    )

    /** One task for the edit form: the type as its number, its devices (checked: chosen) and audio in full. */
    private fun taskInfo(t: Task) = taskRow(t) - "music_name" + mapOf("type" to t.type,
        "device" to t.deviceIds.map { id -> deviceRow(fleet.first { it.id == id }) + ("check" to true) },
        "music" to t.musicIds.mapNotNull { id -> audio.firstOrNull { it.id == id }?.let { audioRow(it) } })

    private fun audioRow(a: Audio) = mapOf("id" to a.id, "device_id" to a.deviceId, "music_name" to a.name,
        "music_duration" to a.duration, "music_url" to a.url, "creation_time" to "", "check" to false)

    // issue 5: device jobs
    /** Files uploaded through common/upload, by the path the stand-in answered for them. */
    val uploads = HashMap<String, ByteArray>()
    /** The playback requests the app sent (without the token), in order. */
    val plays = ArrayList<Map<String, String>>()
    /** The play log: one entry a device for each playback (type "1") and live talk (type "2"). */
    val playLog = ArrayList<Map<String, String>>()

    /** The local date and time as the app shows it. */
    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

    private fun log(user: User, d: Device, type: String) = playLog.add(mapOf("user_id" to user.id, "type" to type,
        "device_name" to d.device_name, "device_no" to d.device_no, "username" to user.nickname, "creation_time" to now()))

    /** The fleet speaker numbered `device_no` in the form, while no user has bound it. */
    private fun freeDevice(f: Map<String, String>): Device =
        (fleet.firstOrNull { it.device_no == f.need("device_no") } ?: fail("设备不存在")).also { if (it.owner != null) fail("该设备已被绑定") }

    /** The fields of a multipart body; each file is kept in [uploads] and its field holds the path it is kept at. */
    private fun multipart(request: RecordedRequest): Map<String, String> {
        val boundary = "--" + request.getHeader("Content-Type")!!.substringAfter("boundary=").trim('"')
        return request.body.readString(Charsets.ISO_8859_1).split(boundary).drop(1).filter { !it.startsWith("--") }.associate { part ->
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("; name=\"([^\"]*)\"").find(head)!!.groupValues[1]
            val file = Regex("; filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (file == null) name to String(content, Charsets.UTF_8)
            else "/uploads/music/${ids.incrementAndGet()}_$file".let { uploads[it] = content; name to it }
        }
    }

    // issue 8: pay fees
    /** The fee orders the app asked for, in order; the stand-in marks none paid (status "0"), only a test may set status "1". */
    val orders = ArrayList<MutableMap<String, Any>>()

    /** Records the user's order: type 1 traffic / 2 space service, pay_type 1 WeChat / 2 Alipay, life 1–5 years, 100 a device a year. */
    private fun order(user: User, f: Map<String, String>): MutableMap<String, Any> {
        val type = f.need("type").takeIf { it == "1" || it == "2" } ?: fail("缴费类型错误")
        val payType = f.need("pay_type").takeIf { it == "1" || it == "2" } ?: fail("支付方式错误")
        val life = f.need("life").toIntOrNull()?.takeIf { it in 1..5 } ?: fail("缴费年限错误")
        val devices = ownDevices(user, f.need("device_id")).map { it.id }
        val id = ids.incrementAndGet()
        return mutableMapOf<String, Any>("id" to id, "user_id" to user.id.toInt(), "order_sn" to "PF$id", "device_id" to devices.joinToString(","), "type" to type,
            "pay_type" to payType, "duration" to life.toString(), "price" to "%.2f".format(devices.size * 100.0 * life), "status" to "0",
            "creation_time" to now()).also { orders.add(it) }
    }
}

fun main(args: Array<String>) {
    val server = BackendServer()
    val url = server.start(args.firstOrNull()?.toInt() ?: 8080)
    println("Backend stand-in at $url; run the app with -Dapi.base.url=$url -Dws.url=${server.socketUrl()} -Ddownload.host=${server.downloadHost()}")
    Thread.currentThread().join()
}

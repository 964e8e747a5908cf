package de.rendavia.mticket

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.google.gson.Gson
import com.mdv.companion.MainActivity
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.backend.structure.Backend
import de.rendavia.mticket.backend.structure.Backends
import de.rendavia.mticket.helper.BackendChangeHelper
import de.rendavia.mticket.internal.InitializationPrecondition
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.services.log.LogWorker
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Modifier
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.nio.ByteBuffer
import java.security.KeyStore
import java.security.cert.Certificate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Test fixture: the native library behind its licence.
 * `@get:Rule val library = LicensedLibrary("mobileShop.X", ...)` in a Robolectric test class marked
 * `@ConscryptMode(ConscryptMode.Mode.OFF)`. Before each test it puts the host's two backends, [DEFAULT] (the active one)
 * and [OTHER], with the named licences into BackendManager's private state, both on one local HTTPS server (self-signed
 * localhost keystore `https/localhost.p12`, which the test JVM trusts: pom.xml); after it, it waits for the library's
 * WorkManager jobs and empties that state.
 * - [on] answers "METHOD /path" (as the app sends it, e.g. "POST " + [SERVICE] + "manifest") with a JSON body, signed as
 *   the mobile service signs; other paths get 404. [requests] holds the test's requests, in order.
 * - [host] sends a host call on `de.rentero/ticketingMethods` through MainActivity's engine and returns its reply.
 * - [startedActivity] opens the activity that MainActivity started last; [awaitFragment] waits for one of its fragments.
 * The library keeps its database, preferences and network settings for the whole run, as a process does: give each
 * test's data its own hashes and ids.
 */
class LicensedLibrary(private vararg val licences: String) : ExternalResource() {

    class Request(val method: String, val path: String, val query: String?, val body: String)

    val requests: MutableList<Request> = java.util.concurrent.CopyOnWriteArrayList()
    private val routes = java.util.concurrent.ConcurrentHashMap<String, (Request) -> String>()
    private val statuses = java.util.concurrent.ConcurrentHashMap<String, Int>()
    private val replyHeaders = java.util.concurrent.ConcurrentHashMap<String, Map<String, String>>()
    lateinit var activity: MainActivity
        private set

    /** Answers [route] ("GET /index.php/mobileService/manifest") with the JSON that [reply] makes. */
    fun on(route: String, reply: (Request) -> String) {
        routes[route] = reply
    }

    /** Answers [route] with the HTTP [status] (an error, for example) and the JSON that [reply] makes. */
    fun on(route: String, status: Int, reply: (Request) -> String) {
        statuses[route] = status
        on(route, reply)
    }

    /** Answers [route] with the JSON that [reply] makes and the response [headers] (the service's flags, for example). */
    fun on(route: String, headers: Map<String, String>, reply: (Request) -> String) {
        replyHeaders[route] = headers
        on(route, reply)
    }

    override fun before() {
        routes.clear()
        statuses.clear()
        replyHeaders.clear()
        requests.clear()
        statusOf = { statuses["${it.method} ${it.path}"] ?: 200 }
        headersOf = { replyHeaders["${it.method} ${it.path}"].orEmpty() }
        handler = { request ->
            requests += request
            routes["${request.method} ${request.path}"]?.invoke(request)
        }
        // init runs once a process; each test is a new start of the host app, so it runs again
        InitializationPrecondition::class.java.getDeclaredField("_initialized").apply { isAccessible = true }
            .let { (it.get(InitializationPrecondition) as AtomicBoolean).set(false) }
        // nor does the new process hold the listeners that earlier tests' screens and widgets registered
        listOf(RenteroLibraryInternal::class.java, BackendChangeHelper::class.java).flatMap { it.declaredFields.asList() }
            .filter { Modifier.isStatic(it.modifiers) && MutableCollection::class.java.isAssignableFrom(it.type) }
            .forEach { (it.apply { isAccessible = true }.get(null) as MutableCollection<*>?)?.clear() }
        val backends = listOf(DEFAULT to true, OTHER to false).joinToString(",") { (key, isDefault) ->
            """{"identifier":"$key","displayName":"$key","clientName":"Android","applicationKey":"key-$key",
               "backendHost":"localhost","mPort":{"portNumber":${server.address.port}},"backendIsDefault":$isDefault,
               "mobileServiceAPIVersion":"2021.01","appTheme":"eos_ms_ThemeBackend","licenses":${Gson().toJson(licences)}}"""
        }
        setState(Gson().fromJson("""{"brineRel":[$backends]}""", Backends::class.java).brineRel)
        // Android gives each process a default handler of uncaught exceptions, which the library's activity wraps;
        // here it rethrows, so the exception fails the test
        Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
        // the system starts the app's providers with the process (WorkManager's initializer); Robolectric does not
        Robolectric.setupContentProvider(InitializationProvider::class.java, "de.rentero.mobile.android.androidx-startup")
    }

    override fun after() {
        try {
            // the library's background work of this test ends before the next test starts
            awaitWork()
        } finally {
            handler = { null }
            setState(emptyList())
            Thread.setDefaultUncaughtExceptionHandler(null)
        }
    }

    private fun setState(backends: List<Backend>) {
        fun field(name: String) = BackendManager::class.java.getDeclaredField(name).apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field("sBackends").get(null) as MutableMap<String, Backend>).apply {
            clear()
            backends.forEach { put(it.key, it) }
        }
        field("sBackendsLoaded").set(null, backends.isNotEmpty())
        field("sDefaultBackendKey").set(null, backends.firstOrNull { it.isDefault }?.key)
        field("activeBackend").set(null, null)
    }

    /** Sends [method] with [arguments] as the host does and returns the reply (a FlutterException for an error). */
    fun host(method: String, arguments: Any? = null): Any? {
        if (!::activity.isInitialized) activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var answer: ByteBuffer? = null
        activity.flutterEngine.dartExecutor.hostMessenger.send(CHANNEL,
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments)),
            BinaryMessenger.BinaryReply { answer = it })
        await { answer != null }
        return StandardMethodCodec.INSTANCE.decodeEnvelope(answer!!)
    }

    /** Opens (creates, starts, resumes) the activity that the host's activity started last. */
    fun <A : Activity> startedActivity(type: Class<A>): A {
        val intent = shadowOf(activity).nextStartedActivity
        check(intent.component?.className == type.name) { "started: $intent" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Waits until [activity] shows a fragment of [type]. */
    fun <F : Fragment> awaitFragment(activity: FragmentActivity, type: Class<F>): F {
        fun find(fragments: List<Fragment>): Fragment? = fragments.firstNotNullOfOrNull {
            if (type.isInstance(it)) it else find(it.childFragmentManager.fragments)
        }
        await { find(activity.supportFragmentManager.fragments) != null }
        return type.cast(find(activity.supportFragmentManager.fragments))
    }

    /** Waits until the library's background work (WorkManager's) has ended. */
    fun awaitWork() {
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        await {
            // the periodic log upload that a template download schedules (when it ends) never ends by itself
            work.cancelUniqueWork(LogWorker::class.java.name)
            work.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED)).get().isEmpty()
        }
    }

    /** Runs the main looper until [done] holds (background work included), thirty seconds at most. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; requests: ${requests.map { "${it.method} ${it.path}" }}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    companion object {
        /** The current test's handler of a request: the reply's body, or null for 404. */
        @Volatile private var handler: (Request) -> String? = { null }
        /** The HTTP status of a reply that [handler] gives. */
        @Volatile private var statusOf: (Request) -> Int = { 200 }
        /** The headers of a reply that [handler] gives, besides the signature's. */
        @Volatile private var headersOf: (Request) -> Map<String, String> = { emptyMap() }

        /** One server for all tests: the library keeps its network settings (host, port) for the process. */
        private val server: HttpsServer by lazy {
            // Conscrypt (tests in its default mode) and Kotlin's stdlib read the JVM's own android.os.Build, whose
            // natives are absent: only the first reader sees the failure it expects, so Conscrypt reads it first
            Class.forName("org.conscrypt.Platform", true, ClassLoader.getSystemClassLoader())
            writeBodiesAsAndroid()
            val keyStore = KeyStore.getInstance("PKCS12").apply {
                LicensedLibrary::class.java.getResourceAsStream(KEYSTORE).use { load(it, PASSWORD) }
            }
            val ssl = SSLContext.getInstance("TLS").apply {
                init(KeyManagerFactory.getInstance("PKIX").apply { init(keyStore, PASSWORD) }.keyManagers, null, null)
            }
            HttpsServer.create(InetSocketAddress("localhost", 0), 0).apply {
                httpsConfigurator = HttpsConfigurator(ssl)
                createContext("/") { exchange ->
                    val request = Request(exchange.requestMethod, exchange.requestURI.path, exchange.requestURI.rawQuery,
                        exchange.requestBody.use { it.readBytes().decodeToString() })
                    val reply = handler(request)
                    // an error as the mobile service words it
                    val body = (reply ?: """{"message":"Not found: ${request.path}"}""").toByteArray()
                    // signed as the mobile service signs, with the active backend's application key
                    val date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC))
                    val key = BackendManager.getActiveBackendOrNull()?.apiKey.orEmpty()
                    exchange.responseHeaders.add("Content-Type", "application/json")
                    exchange.responseHeaders.add("X-Eos-Date", date)
                    exchange.responseHeaders.add("X-Api-Signature", hmac(key, "${hmac(key, body)}|$date|application/json".toByteArray()))
                    headersOf(request).forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
                    exchange.sendResponseHeaders(if (reply == null) 404 else statusOf(request), body.size.toLong())
                    exchange.responseBody.use { it.write(body) }
                }
                executor = java.util.concurrent.Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
                start()
            }
        }

        /**
         * The library's older requests (BaseHttpRequest) open java.net connections. They see them as on a device and
         * as the mobile service answers: a POST body is written without setDoOutput(true), as Android's connection
         * allows and the JVM's refuses; header names keep their case (X-Api-Signature), which the JDK's server folds.
         */
        private fun writeBodiesAsAndroid() {
            val jvmHttps = URL("https://localhost/") // keeps the JVM's own handler
            try {
                URL.setURLStreamHandlerFactory { protocol ->
                    if (protocol != "https") null else object : URLStreamHandler() {
                        override fun openConnection(url: URL): URLConnection =
                            AndroidConnection(URL(jvmHttps, url.toString()).openConnection() as HttpsURLConnection)
                    }
                }
            } catch (e: Error) {
                // an earlier Robolectric sandbox of this JVM has set it
            }
        }

        private class AndroidConnection(private val jvm: HttpsURLConnection) : HttpsURLConnection(jvm.url) {
            override fun getOutputStream(): OutputStream = jvm.apply { doOutput = true }.outputStream
            override fun getHeaderFields(): Map<String?, List<String>> = jvm.headerFields.mapKeys { (name, _) ->
                name?.split('-')?.joinToString("-") { it.replaceFirstChar(Char::uppercaseChar) }
            }
            override fun connect() = jvm.connect()
            override fun disconnect() = jvm.disconnect()
            override fun usingProxy() = jvm.usingProxy()
            override fun getCipherSuite(): String = jvm.cipherSuite
            override fun getLocalCertificates(): Array<Certificate>? = jvm.localCertificates
            override fun getServerCertificates(): Array<Certificate> = jvm.serverCertificates
            override fun setRequestMethod(method: String) = jvm.setRequestMethod(method)
            override fun getRequestMethod(): String = jvm.requestMethod
            override fun setRequestProperty(key: String, value: String?) = jvm.setRequestProperty(key, value)
            override fun addRequestProperty(key: String, value: String?) = jvm.addRequestProperty(key, value)
            override fun getRequestProperty(key: String): String? = jvm.getRequestProperty(key)
            override fun getRequestProperties(): Map<String, List<String>> = jvm.requestProperties
            override fun setUseCaches(useCaches: Boolean) { jvm.useCaches = useCaches }
            override fun setDoInput(doInput: Boolean) { jvm.doInput = doInput }
            override fun setInstanceFollowRedirects(follow: Boolean) { jvm.instanceFollowRedirects = follow }
            override fun setConnectTimeout(timeout: Int) { jvm.connectTimeout = timeout }
            override fun setReadTimeout(timeout: Int) { jvm.readTimeout = timeout }
            override fun getResponseCode() = jvm.responseCode
            override fun getResponseMessage(): String? = jvm.responseMessage
            override fun getInputStream(): InputStream = jvm.inputStream
            override fun getErrorStream(): InputStream? = jvm.errorStream
            override fun getHeaderField(name: String?): String? = jvm.getHeaderField(name)
        }

        private fun hmac(key: String, data: ByteArray): String = Mac.getInstance("HmacSHA512").run {
            init(SecretKeySpec(key.toByteArray(), "HmacSHA512"))
            doFinal(data).joinToString("") { "%02x".format(it) }
        }

        const val CHANNEL = "de.rentero/ticketingMethods"
        const val DEFAULT = "mvv-qs"
        const val OTHER = "sbahn-muc-qs-mvv"
        /** The mobile service's route on the backend host. */
        const val SERVICE = "/index.php/mobileService/"
        private const val KEYSTORE = "/https/localhost.p12"
        private val PASSWORD = "changeit".toCharArray()
    }
}

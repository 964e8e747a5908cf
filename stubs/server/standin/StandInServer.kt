// Stand-in, not a real backend: one small local HTTP server (the JDK's com.sun.net.httpserver) for the tests
// and the host example. Each backend that the host names at `init` is one Backend handler, mounted under its
// own path prefix; reads answer from the JSON files in stubs/server/data, writes are kept in memory.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/** One backend of the stand-in: answers the calls under the prefix it is mounted at. */
fun interface Backend {
    fun serve(call: Call)
}

/** One request, as a handler sees it: [path] is the part after the backend's prefix. */
class Call(private val exchange: HttpExchange, prefix: String) {
    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.path.removePrefix(prefix).ifEmpty { "/" }
    val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { it.substringBefore('=').decoded() to it.substringAfter('=', "").decoded() }
    val body: String = exchange.requestBody.use { it.readBytes().decodeToString() }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    fun reply(status: Int, body: String = "", contentType: String = "application/json") {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun toString() = "$method $path"

    private fun String.decoded() = URLDecoder.decode(this, Charsets.UTF_8)
}

/** The server: [mount] backends, [start], give [url] of a prefix to the host, [close] at the end. */
class StandInServer(private val dataDir: File = File("stubs/server/data")) : AutoCloseable {
    private val http = HttpServer.create(InetSocketAddress("localhost", 0), 0)

    /** Every call the server got, in order, for tests that check what the app sent. */
    val calls: MutableList<Call> = java.util.Collections.synchronizedList(mutableListOf())

    fun mount(prefix: String, backend: Backend): StandInServer = apply {
        http.createContext(prefix) { exchange ->
            val call = Call(exchange, prefix)
            calls += call
            try {
                backend.serve(call)
            } catch (e: Exception) {
                call.reply(500, """{"error":"${e.javaClass.simpleName}: ${e.message}"}""")
            }
        }
    }

    fun start(): StandInServer = apply { http.start() }

    fun url(prefix: String = ""): String = "http://localhost:${http.address.port}$prefix"

    /** The text of a data file, the input a user made. */
    fun data(name: String): String = File(dataDir, name).readText()

    override fun close() = http.stop(0)
}

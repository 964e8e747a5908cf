// Stand-in, not a real backend: the backends of the stand-in server, each mounted under its own prefix.
package standin

/**
 * Starts the stand-in with every backend; a calls file of the host example gives a plugin
 * `${server}<prefix>` at `init` (the host example puts the server's address for `${server}`).
 */
object StandIns {
    fun start(): StandInServer = StandInServer()
        .mount("/cibo", CiboBackend())
        .start()
}

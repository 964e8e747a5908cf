package net.belteria.common.http

/** URL scheme and its default port (left out of built URLs). */
data class URLProtocol(val name: String, val defaultPort: Int) {
    companion object {
        /**
         * 80 and 443 are the standard ports of these schemes.
         */
        val HTTP = URLProtocol("http", 80)
        val HTTPS = URLProtocol("https", 443)
    }
}

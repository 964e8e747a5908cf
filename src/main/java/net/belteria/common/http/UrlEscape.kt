package net.belteria.common.http

import java.net.URLEncoder

/** Percent-encodes a URL component (UTF-8); spaces become %20. */
fun urlEscape(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")

/*
 * Represents an HTTP status as a numeric code plus an optional human-readable message, and sorts
 * it into the five standard hundred-ranges. The companion object holds one shared instance per
 * known code, groups those instances into lists by class, and chains the lists into a single lazy
 * sequence. fromCode scans that sequence, so callers can turn a raw integer into the matching
 * named instance, with its message, when one exists. Because identity is reduced to the code,
 * instances built by hand compare equal to the shared ones.
 */
package net.belteria.common.http

/**
 * The code is not validated, so values outside 100..599, including negative numbers, are accepted,
 * and every is* property below returns false for them. As a data class it still generates
 * toString, copy and componentN from both properties, so toString shows the message even though
 * equality ignores it.
 */
data class HTTPStatusCode(val code: Int, val message: String? = null) {

    /**
     * Joins the code and message with " - " only when a message is present, e.g. Not_Found gives
     * "404 - Not Found" while fromCode(299) gives just "299".
     */
    val codeWithMessage: String
        get() = "$code${if (message != null) " - $message" else ""}"

    // Equality and hash only consider the numeric code, not the message
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HTTPStatusCode) return false

        // This makes HTTPStatusCode(404) equal to Not_Found, and two instances with code 404 but
        // different messages equal as well; code that needs the text must read message directly.
        return this.code == other.code
    }

    /**
     * Returning the code itself keeps hashCode consistent with equals, so instances that differ
     * only in message land on the same key in hash sets and maps.
     */
    override fun hashCode(): Int {
        return this.code
    }

    /**
     * The five ranges below are closed and disjoint, so a code in 100..599 matches exactly one of
     * them; e.g. 418 satisfies only isClientError.
     */
    val isInformational: Boolean
        get() = this.code in 100..199

    val isSuccessful: Boolean
        get() = this.code in 200..299

    val isRedirect: Boolean
        get() = this.code in 300..399

    val isClientError: Boolean
        get() = this.code in 400..499

    val isServerError: Boolean
        get() = this.code in 500..599

    companion object {
        /**
         * The constants are declared before the lists that reference them because companion
         * properties initialize in declaration order; moving a list above its constants would
         * leave null entries in it.
         */
        val Continue: HTTPStatusCode = HTTPStatusCode(100, "Continue")
        val Switching_Protocol: HTTPStatusCode = HTTPStatusCode(101, "Switching Protocol")
        val Processing: HTTPStatusCode = HTTPStatusCode(102, "Processing (WebDAV)")
        val Early_Hints: HTTPStatusCode = HTTPStatusCode(103, "Early Hints")

        val OK: HTTPStatusCode = HTTPStatusCode(200, "OK")
        val Created: HTTPStatusCode = HTTPStatusCode(201, "Created")
        val Accepted: HTTPStatusCode = HTTPStatusCode(202, "Accepted")
        val Non_Authoritative_Information: HTTPStatusCode = HTTPStatusCode(
            203,
            "Non-Authoritative Information"
        )
        val No_Content: HTTPStatusCode = HTTPStatusCode(204, "No Content")
        val Reset_Content: HTTPStatusCode = HTTPStatusCode(205, "Reset Content")
        val Partial_Content: HTTPStatusCode = HTTPStatusCode(206, "Partial Content")
        val Multi_Status: HTTPStatusCode = HTTPStatusCode(207, "Multi-Status (WebDAV)")
        val Already_Reported: HTTPStatusCode = HTTPStatusCode(208, "Already Reported (WebDAV)")
        val IM_Used: HTTPStatusCode = HTTPStatusCode(226, "IM Used (HTTP Delta encoding)")

        val Multiple_Choice: HTTPStatusCode = HTTPStatusCode(300, "Multiple Choice")
        val Moved_Permanently: HTTPStatusCode = HTTPStatusCode(301, "Moved Permanently")
        val Found: HTTPStatusCode = HTTPStatusCode(302, "Found")
        val See_Other: HTTPStatusCode = HTTPStatusCode(303, "See Other")
        val Not_Modified: HTTPStatusCode = HTTPStatusCode(304, "Not Modified")
        val Use_Proxy: HTTPStatusCode = HTTPStatusCode(305, "Use Proxy")
        val unused: HTTPStatusCode = HTTPStatusCode(306, "unused")
        val Temporary_Redirect: HTTPStatusCode = HTTPStatusCode(307, "Temporary Redirect")
        val Permanent_Redirect: HTTPStatusCode = HTTPStatusCode(308, "Permanent Redirect")

        val Bad_Request: HTTPStatusCode = HTTPStatusCode(400, "Bad Request")
        val Unauthorized: HTTPStatusCode = HTTPStatusCode(401, "Unauthorized")
        val Payment_Required: HTTPStatusCode = HTTPStatusCode(402, "Payment Required ")
        val Forbidden: HTTPStatusCode = HTTPStatusCode(403, "Forbidden")
        val Not_Found: HTTPStatusCode = HTTPStatusCode(404, "Not Found")
        val Method_Not_Allowed: HTTPStatusCode = HTTPStatusCode(405, "Method Not Allowed")
        val Not_Acceptable: HTTPStatusCode = HTTPStatusCode(406, "Not Acceptable")
        val Proxy_Authentication_Required: HTTPStatusCode = HTTPStatusCode(
            407,
            "Proxy Authentication Required"
        )
        val Request_Timeout: HTTPStatusCode = HTTPStatusCode(408, "Request Timeout")
        val Conflict: HTTPStatusCode = HTTPStatusCode(409, "Conflict")
        val Gone: HTTPStatusCode = HTTPStatusCode(410, "Gone")
        val Length_Required: HTTPStatusCode = HTTPStatusCode(411, "Length Required")
        val Precondition_Failed: HTTPStatusCode = HTTPStatusCode(412, "Precondition Failed")
        val Payload_Too_Large: HTTPStatusCode = HTTPStatusCode(413, "Payload Too Large")
        val URI_Too_Long: HTTPStatusCode = HTTPStatusCode(414, "URI Too Long")
        val Unsupported_Media_Type: HTTPStatusCode = HTTPStatusCode(415, "Unsupported Media Type")
        val Range_Not_Satisfiable: HTTPStatusCode = HTTPStatusCode(416, "Range Not Satisfiable")
        val Expectation_Failed: HTTPStatusCode = HTTPStatusCode(417, "Expectation Failed")
        val Im_a_teapot: HTTPStatusCode = HTTPStatusCode(418, "I'm a teapot")
        val Misdirected_Request: HTTPStatusCode = HTTPStatusCode(
            421,
            "Misdirected Request"
        )
        val Unprocessable_Entity: HTTPStatusCode = HTTPStatusCode(
            422,
            "Unprocessable Entity (WebDAV)"
        )
        val Locked: HTTPStatusCode = HTTPStatusCode(423, "Locked (WebDAV)")
        val Failed_Dependency: HTTPStatusCode = HTTPStatusCode(424, "Failed Dependency (WebDAV)")
        val Too_Early: HTTPStatusCode = HTTPStatusCode(425, "Too Early")
        val Upgrade_Required: HTTPStatusCode = HTTPStatusCode(426, "Upgrade Required")
        val Precondition_Required: HTTPStatusCode = HTTPStatusCode(428, "Precondition Required")
        val Too_Many_Requests: HTTPStatusCode = HTTPStatusCode(429, "Too Many Requests")
        val Request_Header_Fields_Too_Large: HTTPStatusCode = HTTPStatusCode(
            431,
            "Request Header Fields Too Large"
        )
        val Unavailable_For_Legal_Reasons: HTTPStatusCode = HTTPStatusCode(
            451,
            "Unavailable For Legal Reasons"
        )

        val Internal_Server_Error: HTTPStatusCode = HTTPStatusCode(
            500,
            "Internal Server Error"
        )
        val Not_Implemented: HTTPStatusCode = HTTPStatusCode(501, "Not Implemented")
        val Bad_Gateway: HTTPStatusCode = HTTPStatusCode(502, "Bad Gateway")
        val Service_Unavailable: HTTPStatusCode = HTTPStatusCode(503, "Service Unavailable")
        val Gateway_Timeout: HTTPStatusCode = HTTPStatusCode(504, "Gateway Timeout")

        val HTTP_Version_Not_Supported: HTTPStatusCode = HTTPStatusCode(
            505,
            "HTTP Version Not Supported"
        )
        val Variant_Also_Negotiates: HTTPStatusCode = HTTPStatusCode(506, "Variant Also Negotiates")
        val Insufficient_Storage: HTTPStatusCode = HTTPStatusCode(507, "Insufficient Storage (WebDAV)")
        val Loop_Detected: HTTPStatusCode = HTTPStatusCode(508, "Loop Detected (WebDAV)")

        val Not_Extended: HTTPStatusCode = HTTPStatusCode(510, "Not Extended")
        val Network_Authentication_Required: HTTPStatusCode = HTTPStatusCode(
            511,
            "Network Authentication Required"
        )

        /**
         * Each list keeps its entries in ascending code order and holds only codes from its own
         * range, matching the corresponding is* property.
         */
        val informationalCodes: List<HTTPStatusCode> = listOf(
            Continue,
            Switching_Protocol,
            Processing,
            Early_Hints
        )

        val successfullCodes: List<HTTPStatusCode> = listOf(
            OK,
            Created,
            Accepted,
            Non_Authoritative_Information,
            No_Content,
            Reset_Content,
            Partial_Content,
            Multi_Status,
            Already_Reported,
            IM_Used
        )

        val redirectCodes: List<HTTPStatusCode> = listOf(
            Multiple_Choice,
            Moved_Permanently,
            Found,
            See_Other,
            Not_Modified,
            Use_Proxy,
            unused,
            Temporary_Redirect,
            Permanent_Redirect
        )

        val clientCodes: List<HTTPStatusCode> = listOf(
            Bad_Request,
            Unauthorized,
            Payment_Required,
            Forbidden,
            Not_Found,
            Method_Not_Allowed,
            Not_Acceptable,
            Proxy_Authentication_Required,
            Request_Timeout,
            Conflict,
            Gone,
            Length_Required,
            Precondition_Failed,
            Payload_Too_Large,
            URI_Too_Long,
            Unsupported_Media_Type,
            Range_Not_Satisfiable,
            Expectation_Failed,
            Im_a_teapot,
            Misdirected_Request,
            Unprocessable_Entity,
            Locked,
            Failed_Dependency,
            Too_Early,
            Upgrade_Required,
            Precondition_Required,
            Too_Many_Requests,
            Request_Header_Fields_Too_Large,
            Unavailable_For_Legal_Reasons
        )

        val serverCodes: List<HTTPStatusCode> = listOf(
            Internal_Server_Error,
            Not_Implemented,
            Bad_Gateway,
            Service_Unavailable,
            Gateway_Timeout,
            HTTP_Version_Not_Supported,
            Variant_Also_Negotiates,
            Insufficient_Storage,
            Loop_Detected,
            Not_Extended,
            Network_Authentication_Required
        )

        /**
         * The sequence builder is lazy and restartable: every iteration, including each fromCode
         * call, walks the lists again from informationalCodes onward and stops as soon as the
         * consumer stops pulling.
         */
        val allCodes: Sequence<HTTPStatusCode> = sequence {
            yieldAll(informationalCodes)
            yieldAll(successfullCodes)
            yieldAll(redirectCodes)
            yieldAll(clientCodes)
            yieldAll(serverCodes)
        }

        // Falls back to a message-less instance for codes not in the known lists
        fun fromCode(code: Int): HTTPStatusCode {
            // This is a linear search in the yield order above; no two listed constants share a
            // code, so the first match is the only match. For 503 the scan passes the
            // informational, successful, redirect and client lists before it reaches
            // Service_Unavailable.
            val mappedCode: HTTPStatusCode? = allCodes.firstOrNull { code == it.code }

            // Unknown codes such as 299 or 600 produce a fresh instance with a null message on
            // each call; it still equals any other instance with the same code, and for 600 all
            // is* checks are false.
            return mappedCode ?: HTTPStatusCode(
                code
            )
        }
    }
}

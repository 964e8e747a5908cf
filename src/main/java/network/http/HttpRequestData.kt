/*
 * Groups a request's URL, method, body, call, execution context and attributes. The map stored
 * under AttributeKeys.key() is exposed both as a key set and by single lookup.
 */
package network.http

import app.content.ClientCall
import app.util4.Attributes
import coroutine.cancel.AttributeKeys
import coroutine.cancel.Capability
import coroutines.Job2
import engine.Key
import http.ContentTypes
import http.Settings2
import http.Url

class HttpRequestData(
    val url: Url,
    val method: ContentTypes,
    val body: Settings2,
    val call: ClientCall,
    val executionContext: Job2,
    val attributes: Attributes
) {

    /**
     * This is the empty set when the attributes hold no map under that key.
     */
    val attributeKeys: Set<Capability<*>> = attributes.getAll(AttributeKeys.key())?.keys ?: emptySet()

    fun getAttribute(key: Key): Any? {
        // Returns null both when the map is absent and when it lacks the key.
        return attributes.getAll(AttributeKeys.key())?.get(key)
    }

    override fun toString(): String {
        // The body and attributes are left out of the text.
        return "HttpRequestData(url=$url, method=$method)"
    }
}

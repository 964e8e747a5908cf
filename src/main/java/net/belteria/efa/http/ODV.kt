package net.belteria.efa.http

/**
 * An origin, destination or via point of an EFA request, sent as its id (name_*) and type (type_*).
 */
interface ODV {
    /**
     * The id and the type must describe the same point, as they are sent together.
     */
    fun queryId(): String
    fun queryType(): String
}

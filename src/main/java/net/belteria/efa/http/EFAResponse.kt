package net.belteria.efa.http

/**
 * The fields every EFA RapidJSON answer carries besides its own content.
 */
interface EFAResponse {
    /**
     * error and serverInfo may be absent; systemMessages and version are always present.
     */
    val error: EFAError?
    val serverInfo: EFAServerInfo?
    val systemMessages: List<EFASystemMessage>
    val version: String
}

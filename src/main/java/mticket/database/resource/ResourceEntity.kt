package mticket.database.resource

/**
 * @property identifier String
 * @property hash String
 * @property mimeType String
 * @property size Int
 * @property url String
 * @property resourceHash String
 */
public data class ResourceEntity(
  public val identifier: String,
  public val hash: String,
  public val mimeType: String,
  public val size: Int,
  public val url: String,
  public val resourceHash: String
)

package app.content

/**
 * Returns `true` if this content is [BodyContent.Empty] or wraps content that is.
 */
public val BodyContent.isStreamingPart: Boolean
    get() = when (this) {
        is BodyContent.Empty -> true
        is BodyContent.Wrapper -> delegate().isStreamingPart
        else -> false
    }

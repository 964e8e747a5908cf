package app.transfer

import auth.ConfigLambda
import okhttp3.OkHttpClient

/**
 * Applies both configuration steps to the builder, first then second.
 */
public class SequencedFunction(
        public val first: (OkHttpClient.Builder) -> Unit,
        public val second: ConfigLambda,
) : (OkHttpClient.Builder) -> Unit {
    /**
     * The order matters: second runs after first and can override what first set on the builder.
     */
    public override fun invoke(p1: OkHttpClient.Builder) {
        first(p1)
        second.invoke(p1)
    }
}

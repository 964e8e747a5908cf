/*
 * Checks that ProductSummary.parse returns null, rather than a partial summary, when a favourite's
 * fieldSummary is cut-off JSON or has product_name as an object instead of a string.
 */
package payment.model

import de.rendavia.mticket.model.product.BaseFavorite
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductSummaryTest {

    private fun favorite(summary: String) = BaseFavorite().apply { fieldSummary = summary }

    @Test
    fun aSummaryThatCannotBeReadGivesNoSummary() {
        // cut off, and without product values
        assertNull(ProductSummary.parse(favorite("""{"product_name": "Tageskarte", "product_values": [""")))
        assertNull(ProductSummary.parse(favorite("""{"product_name": {"de": "Tageskarte"}}""")))
    }
}

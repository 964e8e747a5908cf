/*
 * Source of a ResultStream, given to each new ProductListViewModel.
 */
package app.buyticket.productlist;

import stream.ResultStream;

public interface ResultProvider {
    ResultStream provide();
}

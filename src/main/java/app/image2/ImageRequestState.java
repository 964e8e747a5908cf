/*
 * Exposes an image request together with the Painter that serves as its scope.
 */
package app.image2;

import app.image.Painter;

public interface ImageRequestState {
    CartItemGroups getRequest();

    Painter getScope();
}

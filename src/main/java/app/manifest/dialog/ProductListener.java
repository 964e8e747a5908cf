/*
 * Callback interface with four events: refresh, an HTTP error status, load and dismiss.
 */
package app.manifest.dialog;

import app.http2.HttpResponseStatus;

public interface ProductListener {

    void onRefresh2();

    void onError(HttpResponseStatus error);

    void onLoad();

    void onDismiss();

}

/*
 * Callback interface reporting a changed request, name or number, and clearing.
 */
package app.manifest.dialog;

public interface ResultListener {

    void onRequestChanged(String request);

    void onNameChanged(String name);

    void onNumberChanged(String number);

    void onCleared();

}

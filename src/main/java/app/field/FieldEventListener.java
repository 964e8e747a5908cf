/*
 * Callback that FieldHandler.dispatchEvent invokes on each registered listener in turn.
 */
package app.field;

public interface FieldEventListener {

    void onFieldEvent(FieldEvent fieldEvent);
}

/*
 * Callback that receives an int through onValueChanged; ListenerFilter decides whether a listener
 * of this type is accepted.
 */
package de.rendavia.mticket.model.manifest;

public interface ValueListener {
    void onValueChanged(int value);
}

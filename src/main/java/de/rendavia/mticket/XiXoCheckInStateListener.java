/*
 * Callback that receives a boolean check-in state through onCheckInStateChanged.
 */
package de.rendavia.mticket;

public interface XiXoCheckInStateListener {
    void onCheckInStateChanged(boolean isCheckedIn);
}

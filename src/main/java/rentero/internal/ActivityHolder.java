/*
 * Carries one RenteroActivity reference in a final field set at construction.
 */
package rentero.internal;

import de.rendavia.mticket.RenteroActivity;

public final class ActivityHolder {
    public final RenteroActivity activity;

    public ActivityHolder(RenteroActivity activity) {
        this.activity = activity;
    }
}

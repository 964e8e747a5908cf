/*
 * Diff rules for lists of backend configurations: two entries count as the same item only if they
 * are the same object, and have the same contents when equals says so.
 */
package brinerel;

import androidx.recyclerview.widget.DiffUtil;

import app.backend.BackendConfig;

public final class TicketDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public final boolean areContentsTheSame(Object obj, Object obj2) {
        return ((BackendConfig) obj).equals((BackendConfig) obj2);
    }

    @Override
    public final boolean areItemsTheSame(Object obj, Object obj2) {
        return (BackendConfig) obj == (BackendConfig) obj2;
    }
}

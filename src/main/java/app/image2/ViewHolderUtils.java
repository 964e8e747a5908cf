/*
 * Returns the FragmentManagerHolder stored in a fixed view tag, creating one on first use. A new
 * holder is registered as the view's attach-state listener and cached in that tag. An unlocked tag
 * read handles the common hit, and only a miss takes the view's lock.
 */
package app.image2;

import android.view.View;

public final class ViewHolderUtils {
    public static final FragmentManagerHolder getOrCreateAttachListener(View view) {
        Object tag = view.getTag(2131427537);
        // A null tag or a tag holding any other type counts as a miss. On the locked path, such a
        // tag is overwritten.
        boolean isListener = tag instanceof FragmentManagerHolder;
        FragmentManagerHolder existing = null;
        FragmentManagerHolder listener;
        if (isListener) {
            listener = (FragmentManagerHolder) tag;
        } else {
            listener = null;
        }
        if (listener == null) {
            // Check the tag again under the view's lock so only one listener gets attached.
            synchronized (view) {
                Object currentTag = view.getTag(2131427537);
                if (currentTag instanceof FragmentManagerHolder) {
                    existing = (FragmentManagerHolder) currentTag;
                }
                if (existing != null) {
                    listener = existing;
                } else {
                    // Registration and tagging both happen inside the lock, so a caller blocked on
                    // the lock sees the tag already set and reuses this holder instead of
                    // registering a second one.
                    listener = new FragmentManagerHolder();
                    view.addOnAttachStateChangeListener(listener);
                    view.setTag(2131427537, listener);
                }
            }
        }
        return listener;
    }
}

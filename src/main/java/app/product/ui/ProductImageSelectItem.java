/*
 * Shows one product image, chosen by a key: either the layout's image key or a key reported by
 * another item's ACTION_IMAGE_CHANGED event. resume resets the collected keys, registers this item
 * for field events and downloads, and starts loading. The image arrives either as a stream through
 * consume or as a file through onFileReady once the download finishes. After an image is shown
 * while the field-event listener is active, the item announces its key with ACTION_IMAGE_CHANGED
 * and unregisters both listeners.
 */
package app.product.ui;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.field.FieldEvent;
import app.field.FieldEventListener;
import app.field.FieldHandle;
import app.gesture.HashCombiner;
import app.manifest.dialog.DownloadCallback;
import de.rendavia.mticket.model.product.BaseLayoutField;
import rentero.internal.RenteroLibraryInternal;
import ui.row.RowView;
import ui.row.ViewGroupRow;
import app.resource.ResourceEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class ProductImageSelectItem extends BaseField implements DownloadCallback,
        RenteroLibraryInternal.StreamConsumer, FieldEventListener {

    /**
     * Action and extra names are prefixed with the class name so they stay distinct from other
     * events.
     */
    public static final String ACTION_IMAGE_CHANGED;
    public static final String ACTION_IMAGE_REMOVED;
    public static final String EXTRA_IDENT;

    static {
        final String className = ProductImageSelectItem.class.getName();
        ACTION_IMAGE_CHANGED = className + ".IMAGE_CHANGED";
        ACTION_IMAGE_REMOVED = className + ".IMAGE_REMOVED";
        EXTRA_IDENT = className + ".IDENT";
    }

    /**
     * Parallel lists created in resume. Each key has a null placeholder at the same index, so
     * indexOf(null) finds the oldest entry in both lists. They must exist before onFieldEvent or
     * loadImage runs.
     */
    private ArrayList<BaseField> imageItems;
    private ArrayList<String> imageKeys;
    private ImageView imageView;
    /**
     * Key of the last image shown. It stays null until then, which lets onCompleted retry and
     * keeps loadImage from hiding a view that never showed anything.
     */
    private String loadedKey;
    /**
     * Key currently being requested; consume and onFileReady display under this key rather than
     * the one passed in.
     */
    private String currentKey;

    public
    ProductImageSelectItem(final FieldHandle blockHost) {
        super(blockHost);
    }

    private void
    showImage(final InputStream img, final String key) {
        final Drawable d;
        final TypedValue value = new TypedValue();
        // Density 0 is TypedValue.DENSITY_DEFAULT, so the drawable is decoded without a resource
        // density.
        value.density = 0;
        d = Drawable.createFromResourceStream(null, value, img, null);

        d.getIntrinsicHeight();

        imageView.setImageDrawable(d);
        imageView.setVisibility(View.VISIBLE);
        loadedKey = key;

        // The event carries currentKey as its ident. Unregistering here means later downloads and
        // field events no longer reach this item.
        if (getListener().isActive()) {
            final FieldEvent event = new FieldEvent(ACTION_IMAGE_CHANGED);
            event.getOrCreateExtras().putString(EXTRA_IDENT, currentKey);
            notifyBlockChanged(event);
            RenteroLibraryInternal.removeDownloadListener(this);
            getListener().removeListener(this);
        }
    }

    private void
    loadImage() {
        // A collected key takes priority over the layout key. With neither, the image is hidden
        // only if one was shown before.
        currentKey = (imageKeys.size() > 0) ? (String) HashCombiner.selectAt(1, imageKeys)
                : getProduct().parseLayout().getImageKey();
        if (currentKey == null) {
            if (loadedKey != null) {
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.GONE);
            }
        } else {
            RenteroLibraryInternal.loadResource(getContext3(), this, currentKey, this);
        }
    }

    @Override
    public final void
    consume(final InputStream in, final String key) {
        if (in != null) {
            showImage(in, currentKey);
        }
    }

    @Override
    public final void
    onCompleted(final boolean hasFiles) {
        // A finished download with files triggers a retry only when nothing has been shown yet.
        if (hasFiles && loadedKey == null) {
            loadImage();
        }
    }

    @Override
    protected final RowView
    createView(final LayoutInflater inflater, final BaseLayoutField product) {
        final ViewGroup container = getBlock().getContainer();
        final View view = inflater.inflate(R.layout.view_manifest_product_image, container, false);
        imageView = (ImageView) view.findViewById(R.id.manifest_product_image);
        return new ViewGroupRow((ViewGroup) view);
    }

    @Override
    public final void
    resume() {
        super.resume();
        // Listeners are registered before loadImage so callbacks during the load are received; the
        // key lists are rebuilt empty on every resume.
        currentKey = getProduct().parseLayout().getImageKey();
        getListener().addListener(this);
        RenteroLibraryInternal.addDownloadListener(this);
        imageItems = new ArrayList<>();
        imageKeys = new ArrayList<>();
        loadImage();
    }

    @Override
    public final void
    onFileReady(final ResourceEntry entry, final File file) {
        // Files for other keys are ignored; a read failure is printed and nothing is shown.
        if (currentKey != null && currentKey.equals(entry.getKey())) {
            if (file != null) {
                try {
                    final String key = currentKey;
                    final FileInputStream in = new FileInputStream(file);
                    showImage(in, key);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clicks on the image do nothing.
     */
    @Override
    protected final void
    handleClick(final RowView target) {
    }

    @Override
    public final void
    onFieldEvent(final FieldEvent event) {
        final String action = event.getAction();
        if (ACTION_IMAGE_CHANGED.equals(action)) {
            // Drops the oldest key before appending the new one, so the list holds at most one
            // key: the first event leaves one entry and each later event replaces it.
            int idx = imageItems.indexOf(null);
            if (idx >= 0) {
                imageItems.remove(idx);
                imageKeys.remove(idx);
            }
            imageKeys.add(event.getExtras().getString(EXTRA_IDENT));
            imageItems.add(null);

            // Reloads only while resumed: BaseField.resume() sets the flag that isPaused() reads.
            if (this.isPaused()) {
                loadImage();
            }
        } else if (ACTION_IMAGE_REMOVED.equals(action)) {
            // Removing the entry makes loadImage fall back to the layout image key.
            int idx = imageItems.indexOf(null);
            if (idx >= 0) {
                imageItems.remove(idx);
                imageKeys.remove(idx);
            }
            if (this.isPaused()) {
                loadImage();
            }
        }
    }

    /**
     * Contributes nothing to the JSON output.
     */
    @Override
    public final void
    writeToJson(final com.google.gson.JsonObject target, final boolean filterPushOnly, final boolean forServer) {
    }

}

/*
 * Displays an image loaded from a library resource and swaps it when other fields announce image
 * changes. On resume it registers for field events and resource downloads, resets the change lists
 * and calls updateImage, which picks the newest announced resource identifier, or else the
 * content's own identifier, and opens it asynchronously. Opened streams and downloaded files both
 * end in loadImageFromStream, which decodes a drawable and shows it. Inside a sub field handler, a
 * successful load broadcasts ACTION_IMAGE_CHANGED with the identifier and then unregisters both
 * listeners.
 */
package de.rendavia.mticket.view.viewtypes;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import de.rendavia.mticket.RenteroLibraryResourceDownloadListener;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.model.resource.Resource;
import de.rendavia.mticket.view.FieldEvent;
import de.rendavia.mticket.view.FieldEventListener;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderDumbView;
import de.rentero.mobile.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ViewTypeImage extends ViewType implements RenteroLibraryResourceDownloadListener, RenteroLibraryInternal.ResourceOpenListener, FieldEventListener {

    private static final String TAG = ViewTypeImage.class.getSimpleName();

    /**
     * The event actions and the extra key are prefixed with the class name, so other fields can
     * announce or withdraw an image identifier.
     */
    public static final String ACTION_IMAGE_CHANGED = ViewTypeImage.class.getName() + ".IMAGE_CHANGED";
    public static final String ACTION_IMAGE_REMOVED = ViewTypeImage.class.getName() + ".IMAGE_REMOVED";

    public static final String EXTRA_IDENT = ViewTypeImage.class.getName() + ".IDENT";

    /**
     * The identifier currently wanted; downloaded resources are compared with it so only the
     * matching file is accepted.
     */
    private String mResourceIdentifier;

    /**
     * The identifier last decoded and shown; it stays null until a load succeeds.
     */
    private String mLoadedIdentifier;

    private ImageView mImageView;

    /**
     * These are parallel lists: entry i of mImageChangeIdents was announced by entry i of
     * mImageChangeSources, and each source holds at most one entry at a time.
     */
    private ArrayList<ViewType> mImageChangeSources;
    private ArrayList<String> mImageChangeIdents;

    public ViewTypeImage(LayoutFieldManager fieldManager) {
        super(fieldManager);
        this.setViewEnabled(false);
    }

    @Override
    public void putJsonValue(JsonObject rootObject, boolean ignoreLocalErrors, boolean saveFavourites) {
        // Image field does not provide a value
    }


    @Override
    protected EosUiViewHolder onCreateView(LayoutInflater inflater, BaseLayoutField model) {
        View view = inflater.inflate(R.layout.eos_ms_rentero_layoutfield_image, getLayoutFieldManager().getParentView(), false);
        mImageView = view.findViewById(R.id.imageview);
        return new EosUiViewHolderDumbView((ViewGroup) view);
    }

    @Override
    public void onResume() {
        super.onResume();
        mResourceIdentifier = getContentResourceIdent();
        getContainerFieldHandler().addEventListener(this);
        RenteroLibraryInternal.addResourceDownloadListener(this);
        // The lists are recreated on each resume, so announcements from an earlier resume do not
        // carry over.
        mImageChangeSources = new ArrayList<>();
        mImageChangeIdents = new ArrayList<>();
        updateImage();
    }

    @Override
    public void onFieldEvent(FieldEvent event) {
        if (ACTION_IMAGE_CHANGED.equals(event.getAction())) {
            ViewType source = event.getSource();
            // Removing first replaces any older entry from the same source, which moves that
            // source's identifier to the end and makes it the newest.
            removeImageChange(source);
            addImageChange(event);
            // The image is refreshed only while the field is resumed.
            if (isResumed()) {
                updateImage();
            }
        } else if (ACTION_IMAGE_REMOVED.equals(event.getAction())) {
            ViewType source = event.getSource();
            removeImageChange(source);
            if (isResumed()) {
                updateImage();
            }
        }
    }

    @Override
    public void onResourceDownloaded(Resource resource, File file) {
        LogCat.v(TAG, "onResourceDownloaded resource=" + resource + " file=" + file);
        // Downloads for other resources, or downloads without a file, are ignored.
        if (mResourceIdentifier != null && mResourceIdentifier.equals(resource.getIdentifier()) && file != null) {
            loadImageFromFile(mResourceIdentifier, file);
        }
    }

    @Override
    public void onResourceDownloadFinished(boolean success) {
        LogCat.v(TAG, "onResourceDownloadFinished success=" + success);
        // After a successful download run, opening the resource is retried only if no image has
        // been shown yet.
        if (success && mLoadedIdentifier == null) {
            updateImage();
        }

    }

    private void addImageChange(FieldEvent event) {
        mImageChangeIdents.add(event.getExtras().getString(EXTRA_IDENT));
        mImageChangeSources.add(event.getSource());
    }

    private void removeImageChange(ViewType field) {
        int index = mImageChangeSources.indexOf(field);
        if (index >= 0) {
            mImageChangeSources.remove(index);
            mImageChangeIdents.remove(index);
        }
    }

    private String getContentResourceIdent() {
        return getModel().getContent().getResourceIdentifier();
    }

    private void updateImage() {
        mResourceIdentifier = getWantedResourceIdent();
        // When nothing is wanted, an image that was shown is cleared and hidden; if none was ever
        // loaded, the view is left as it is.
        if (mResourceIdentifier == null) {
            if (mLoadedIdentifier != null) {
                mImageView.setImageDrawable(null);
                mImageView.setVisibility(View.GONE);
            }
        } else {
            // The result arrives in onOpen.
            RenteroLibraryInternal.asyncOpenResourceByKey(this.getContext(), this, mResourceIdentifier, this);
        }
    }

    private String getWantedResourceIdent() {
        String ident = null;
        // the most recent image change wins over the content's own resource
        if (mImageChangeIdents.size() > 0) {
            ident = mImageChangeIdents.get(mImageChangeIdents.size() - 1);
        } else {
            ident = getContentResourceIdent();
        }
        return ident;
    }

    private void loadImageFromFile(String ident, File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            loadImageFromStream(ident, fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadImageFromStream(String ident, InputStream stream) {
        LogCat.v(TAG, "loadImageFromStream ident=" + ident + " stream=" + stream);
        TypedValue typedValue = new TypedValue();
        // DENSITY_DEFAULT tells the decoder to treat the image as default density.
        typedValue.density = TypedValue.DENSITY_DEFAULT;

        Drawable drawable = Drawable.createFromResourceStream(null, typedValue, stream, null);
        // A stream that cannot be decoded leaves the previous image and mLoadedIdentifier
        // untouched.
        if (drawable == null) {
            LogCat.v(TAG, "loadImageFromStream could not decode ident=" + ident);
            return;
        }
        LogCat.v(TAG, "drawable.getIntrinsicHeight()=" + drawable.getIntrinsicHeight());
        mImageView.setImageDrawable(drawable);
        mImageView.setVisibility(View.VISIBLE);
        mLoadedIdentifier = ident;
        if (getContainerFieldHandler().isSubFieldHandler()) {
            FieldEvent event = new FieldEvent(ACTION_IMAGE_CHANGED);
            event.initExtras().putString(EXTRA_IDENT, mResourceIdentifier);
            notifyEvent(event);
            RenteroLibraryInternal.removeResourceDownloadListener(this);
            getContainerFieldHandler().removeEventListener(this);
        }
    }

    @Override
    public void onOpen(String key, InputStream inputStream) {
        // A null stream means the resource could not be opened yet; onResourceDownloadFinished
        // retries later if a download succeeds while no image has been shown.
        if (inputStream != null) {
            loadImageFromStream(mResourceIdentifier, inputStream);
        }
    }

    @Override
    protected void onViewClick(EosUiViewHolder holder) {

    }
}

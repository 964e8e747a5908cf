/*
 * Lets a form field take a profile picture from a gallery pick or a camera capture, then rotates
 * it by its EXIF orientation, scales it down, shows it as the list item's avatar and writes it
 * into a JSON request block as Base64 PNG. A camera capture runs in a fixed order: a temporary
 * cache file and FileProvider URI are created, write access is granted to the camera app, and the
 * result handler reads the EXIF data, decodes the file, revokes the grant and deletes the file. A
 * gallery URI that fails for lack of storage permission is parked in a field and loaded again in
 * onResume once the fragment has asked for the permission. Across recreation the bundle holds
 * flags and a SHA-512 key, while the image itself sits as Base64 JPEG in a private
 * SharedPreferences file that restore reads once and then clears.
 */
package de.rendavia.mticket.view.viewtypes;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.exifinterface.media.ExifInterface;

import com.google.gson.JsonObject;

import de.rendavia.mticket.RenteroFileProvider;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.PermissionUtils;
import de.rendavia.mticket.crypto.HashAlgorithms;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.dialog.CustomInfoDialog;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps exactly one live bitmap in mActualBitmap, and every path that replaces it recycles the old
 * instance.
 */
public class ViewTypeProfileImage extends ViewType {

    private static final String TAG = "ViewTypeProfileImage";

    /**
     * Sent instead of image data when the image is unchanged, and ignored as input by
     * forceSetValue.
     */
    private static final String VALUE_PLACEHOLDER_KEEP = "keep";

    private static final int REQUEST_CAPTURE = 10;

    /**
     * Passed as the code of the camera permission request and also checked in onActivityResult,
     * where it retries the capture.
     */
    private static final int REQUEST_CAPTURE_PERMISSION = 12;

    private static final int REQUEST_PICK = 11;

    private static final int CAMERA_PERMISSIONS = 3;

    /**
     * Sub-keys for the bundle; getStateTag prefixes them with this class so they do not clash with
     * other field types.
     */
    private static final String TAG_TEMP_URI = "TEMP_URI";

    private static final String TAG_TEMP_FILE = "TEMP_FILE";

    private static final String TAG_USER_SET_VALUE = "USER_SET_VALUE";

    private static final String TAG_IMAGE_DATA = "IMAGE_DATA";

    /**
     * FileProvider URI of the current capture file while it is granted to the camera app; null
     * once revokeGrantedUri has run.
     */
    private Uri mGrantedUri = null;

    /**
     * Absolute path of the capture file, read by ExifInterface and decodeFile after the camera
     * returns and then deleted.
     */
    private String mTempFileName = null;

    /**
     * updateView rebuilds the avatar drawable only while this is set, and clears it after doing
     * so.
     */
    private boolean mNeedsUpdate = true;

    private boolean mUserSetValue = false;

    private boolean mPutJsonValue = true;

    /**
     * Owned bitmap shown as avatar and encoded for requests; isEmpty and putJsonValue test only
     * this field.
     */
    private Bitmap mActualBitmap;

    /**
     * Set in onCreateView; updateView dereferences it, so the view must exist before any value is
     * shown.
     */
    private EosUiViewHolderListItem mHolder;

    /**
     * EXIF orientation of the image being loaded, read by setNormalizeBitmap to decide on
     * rotation.
     */
    private int mOrientation;

    private static final String TAG_VALUE_IS_MODIFIED = "VALUE_IS_MODIFIED";

    /**
     * True once the bitmap differs from the backend default; putJsonValue sends the image only
     * when this is set, otherwise "keep".
     */
    private boolean mValueIsModified;

    private static final String TAG_BITMAP = "BITMAP";

    private static final String KEY_SELECTED_URI = "SELECTED_URI";
    /**
     * Gallery URI waiting for storage permission; onResume loads and clears it.
     */
    private Uri mSelectedImageUri = null;

    /**
     * Private preferences file that carries the bitmap across recreation, since only its hash key
     * goes into the bundle.
     */
    private static final String SHARED_PREF_FILE_FOR_PARCEL = "viewTypeProfileImage";

    /**
     * Holds READ_MEDIA_IMAGES, and every storage permission check in this class uses it.
     */
    private static final String PERM_READ_EXTERNAL_STORAGE = Manifest.permission
            .READ_MEDIA_IMAGES;

    public ViewTypeProfileImage(final LayoutFieldManager fragment) {
        super(fragment);
    }

    /**
     * Builds an avatar-style list item with the field label and a placeholder icon, and keeps the
     * holder for later avatar updates.
     */
    @Override
    protected EosUiViewHolderListItem onCreateView(final LayoutInflater inflater, final BaseLayoutField field) {
        EosUiListItem item = new EosUiListItem(getContext(), null, R.attr.eosUiListItemAvatarStyle);
        mHolder = new EosUiViewHolderListItem(item);

        mHolder.setHeadlineText(field.getLabel());
        mHolder.setIconLeftDrawable(R.drawable.eos_ui_ic_placeholder_image);
        return mHolder;
    }

    /**
     * Reverses saveInstanceState by reading the hash from the bundle, looking up the Base64 JPEG
     * under it in preferences and decoding it with the same NO_WRAP flag.
     */
    @Override
    public void restoreInstanceState(final Bundle savedInstanceState) {
        super.restoreInstanceState(savedInstanceState);
        mGrantedUri = savedInstanceState.getParcelable(getStateTag(TAG_TEMP_URI));
        mTempFileName = savedInstanceState.getString(getStateTag(TAG_TEMP_FILE));
        if(getContext() != null) {


            SharedPreferences sharedPref = getContext().getSharedPreferences(SHARED_PREF_FILE_FOR_PARCEL,
                    Context.MODE_PRIVATE);
            String hash = savedInstanceState.getString(getStateTag(TAG_BITMAP));

            if(hash != null) {

                String encodedByte = sharedPref.getString(hash, null);
                if (encodedByte != null) {
                    byte[] decodedByte = Base64.decode(encodedByte, Base64.NO_WRAP);

                    mActualBitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
                }
                // Clears every entry in this preferences file, not only the hash key, so a stored
                // image is read back at most once.
                sharedPref.edit().clear().apply();
            }
        }

        mUserSetValue = savedInstanceState.getBoolean(getStateTag(TAG_USER_SET_VALUE));
        mValueIsModified = savedInstanceState.getBoolean(getStateTag(TAG_VALUE_IS_MODIFIED));
        mSelectedImageUri = savedInstanceState.getParcelable(getStateTag(
                KEY_SELECTED_URI));
        // Forces the avatar to be redrawn, because the restored bitmap has no drawable yet.
        mNeedsUpdate = true;
        updateView();
    }

    /**
     * Stores the bitmap as JPEG at quality 100 in preferences and puts only the SHA-512 key in the
     * bundle, along with the capture file state and flags.
     */
    @Override
    public void saveInstanceState(final Bundle outState) {
        super.saveInstanceState(outState);
        outState.putParcelable(getStateTag(TAG_TEMP_URI), mGrantedUri);
        outState.putString(getStateTag(TAG_TEMP_FILE), mTempFileName);
        if(getContext() != null) {
            SharedPreferences sharedPref = getContext().getSharedPreferences(
                    SHARED_PREF_FILE_FOR_PARCEL, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            String hash = null;
            if(mActualBitmap != null ) {
                // store the bitmap as Base64 string, keyed by its hash
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                mActualBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                String encoded = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                // The hash of the Base64 text works as the key, so equal images map to one entry.
                hash = HashAlgorithms.getSha512(encoded);
                editor.putString(hash, encoded);
                outState.putString(getStateTag(TAG_BITMAP), hash);
            }
            else {
                // In this branch the bundle gets no hash, so restoreInstanceState skips the
                // preferences lookup and leaves the bitmap alone.
                editor.putString(getStateTag(TAG_BITMAP), null);
            }

            editor.apply();
        }

        outState.putBoolean(getStateTag(TAG_USER_SET_VALUE), mUserSetValue);
        outState.putBoolean(getStateTag(TAG_VALUE_IS_MODIFIED), mValueIsModified);
        outState.putParcelable(getStateTag(KEY_SELECTED_URI), mSelectedImageUri);
    }

    @Override
    public void onResume() {
        // load an image that was selected before a permission request
        super.onResume();
        // The field is cleared before loading so each stashed URI is tried once; passing false
        // means a failure here does not prompt the user again.
        Uri uriToLoad = mSelectedImageUri;
        mSelectedImageUri = null;
        if (uriToLoad != null) {
            tryLoadExternalImage(uriToLoad, false);
        }
    }

    private String getStateTag(final String subTag) {
        return getStateTag(ViewTypeProfileImage.class, subTag);
    }

    /**
     * Offers pick and capture, and offers delete only when a bitmap exists; delete goes through
     * setBitmap(null), which recycles the bitmap and marks the value modified.
     */
    @Override
    protected void onViewClick(final EosUiViewHolder viewHolder) {
        AlertDialog.Builder builder = CustomInfoDialog.build(getContext(),
                R.string.eos_ms_rentero_msg_pick_or_capture_profileimage)
                .setPositiveButton(R.string.eos_ms_rentero_btn_profileimage_pick,
                        (dialog, which) -> startImagePicker())
                .setNeutralButton(R.string.eos_ms_rentero_btn_profileimage_capture,
                        (dialog, which) -> startImageCapture());

        if (mActualBitmap != null) {
            builder.setNegativeButton(R.string.eos_ms_rentero_btn_delete,
                    (dialog, which) -> setBitmap(null));
        }

        builder.show();

    }

    /**
     * Routes results by request code and hands unknown codes to the base class.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        if(requestCode == REQUEST_CAPTURE_PERMISSION) {
            // Retries the capture after the permission answer; startImageCapture checks again and
            // asks once more if CAMERA is still not granted.
            startImageCapture();
        }
        else if (requestCode == REQUEST_CAPTURE) {
            // Revokes the camera app's access to the URI whatever the result code is.
            revokeGrantedUri();
            if (resultCode == Activity.RESULT_OK) {
                mUserSetValue = true;

                try {
                    // EXIF is read from the file before decoding because BitmapFactory does not
                    // apply the orientation tag; on an IOException mOrientation keeps its previous
                    // value.
                    ExifInterface exif = new ExifInterface(mTempFileName);
                     mOrientation = exif.getAttributeInt(ExifInterface
                             .TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                     LogCat.v(TAG, "mOrientation: " + mOrientation);
                } catch(IOException e) {
                    e.printStackTrace();
                }
                loadImage(mTempFileName);

                // The decoded copy is already held, so the capture file is deleted and its name
                // cleared.
                deleteTempFile();
            }
        } else if (requestCode == REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                mUserSetValue = true;
                Uri uri = data.getData();
                if (uri != null) {
                    // Reset first, so a failed EXIF read leads to no rotation rather than reusing
                    // an earlier image's orientation.
                    mOrientation = ExifInterface.ORIENTATION_NORMAL;
                    try (InputStream exifIn = getContext().getContentResolver().openInputStream(uri)) {
                        if (exifIn != null) {
                            ExifInterface exif = new ExifInterface(exifIn);
                            mOrientation = exif.getAttributeInt(ExifInterface
                                    .TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        }
                        LogCat.v(TAG, "mOrientation: " + mOrientation);
                    } catch (IOException | SecurityException e) {
                        e.printStackTrace();
                    }
                    // True lets a SecurityException lead to a rationale dialog or a permission
                    // request.
                    tryLoadExternalImage(uri, true);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads a content URI and sorts out failures: a missing file is only logged, and a
     * SecurityException is logged and then checked against READ_MEDIA_IMAGES. If the permission is
     * not declared, nothing more happens. If it is declared but not granted, the user is notified
     * when allowed. If it is granted but the load still failed, a toast is shown.
     */
    private void tryLoadExternalImage(final Uri uri, final boolean allowUserNotification) {
        try {
            loadImage(uri);
        } catch (final FileNotFoundException e) {
            LogCat.stackTrace(TAG, e);
        } catch (final SecurityException e) {
            LogCat.w(TAG, "tryLoadExternalImage: SecurityException");
            if (!PermissionUtils.hasManifestPermission(getContext(), PERM_READ_EXTERNAL_STORAGE)) {
                LogCat.e(TAG, "tryLoadExternalImage: permission READ_EXTERNAL_STORAGE is not enabled");
            } else if (ContextCompat.checkSelfPermission(getContext(), PERM_READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // permission is denied
                if (allowUserNotification) {
                    if (getFragment().shouldShowRequestPermissionRationale(PERM_READ_EXTERNAL_STORAGE)) {
                        showReadStorageDialog(uri);
                    } else {
                        // Parks the URI so onResume loads it after the fragment's permission
                        // request completes.
                        mSelectedImageUri = uri;
                        getFragment().notifyFieldPermissionRequired(PERM_READ_EXTERNAL_STORAGE);
                    }
                }
            } else {
                LogCat.e(TAG, "tryLoadExternalImage: permission is enabled but load failed");
                Toast.makeText(getContext(), R.string
                        .eos_ms_rentero_msg_image_pick_permission_denied, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Clears any parked URI first, so Cancel leaves nothing for onResume; only the positive button
     * parks the URI and asks for the permission.
     */
    private void showReadStorageDialog(final Uri uri) {
        mSelectedImageUri = null;
        CustomInfoDialog.build(getContext(), R.string
                .eos_ms_rentero_title_need_permission_storage, R.string
                .eos_ms_rentero_msg_permission_required_profilepicture)
                .setNegativeButton(R.string.eos_ms_dialog_cancel, null)
                .setPositiveButton(R.string.eos_ms_dialog_set, (dialog, which) -> {
                    mSelectedImageUri = uri;
                    getFragment().notifyFieldPermissionRequired(PERM_READ_EXTERNAL_STORAGE);
                }).show();
    }

    /**
     * Adds nothing when sending is disabled or there is no bitmap; an unmodified image sends
     * "keep", and a modified one sends getData() as Base64 without line breaks.
     */
    @Override
    public void putJsonValue(final JsonObject requestBlock, final boolean readAllElements,
                             final boolean onlyErrorFields) {
        if(mPutJsonValue && mActualBitmap != null) {
            if(!mValueIsModified) {
                addPropertyToRequestBlock(requestBlock, VALUE_PLACEHOLDER_KEEP);
            }
            else {
                addPropertyToRequestBlock(requestBlock, Base64.encodeToString(getData(), Base64.NO_WRAP));
            }
        }
    }

    /**
     * Applies a Base64 value only while no bitmap is loaded, so an existing bitmap is kept; null
     * and "keep" are ignored. The value is compared with the default content, with null treated as
     * "", so a value equal to the default leaves mValueIsModified false and later requests send
     * "keep".
     */
    @Override
    public void forceSetValue(final String value) {
        resetCorrectionMessage();
        resetError();
        if(value != null && !VALUE_PLACEHOLDER_KEEP.equals(value)) {
            byte[] decodedByte = Base64.decode(value, Base64.DEFAULT);
            if (mActualBitmap == null) {
                String defaultValue = getDefaultValueFromContent();
                // if first default value is the same as the current one, there were no
                // changes
                if(defaultValue == null) {
                    defaultValue = "";
                }
                mValueIsModified = !value.equals(defaultValue);
                mActualBitmap = BitmapFactory.decodeByteArray(decodedByte, 0,
                        decodedByte.length);
                mNeedsUpdate = true;
                getLayoutFieldManager().onValueChanged();
            }
        }
        // Runs for every input, including ignored ones, so the headline is refreshed each time.
        updateView();
    }

    /**
     * With rangeCount 1 the image view is refreshed before the base update; the headline is then
     * reset to the model label.
     */
    @Override
    protected void updateView(final EosUiViewHolder viewHolder, final String oldValue, final
    int rangeCount) {
        if(rangeCount == 1) {
            updateView();
        }
        super.updateView(viewHolder, oldValue, rangeCount);
        mHolder.setHeadlineText(getLayoutFieldManager().getModel().getLabel());
    }

    /**
     * Opens the contact's photo, preferring the high-resolution one, and turns a missing photo
     * into FileNotFoundException; the stream is closed whatever happens.
     */
    public void loadContactImage(final Uri contactUri) throws
            FileNotFoundException {
        InputStream in = null;
        try {
            in = ContactsContract.Contacts.openContactPhotoInputStream(getContext()
                    .getContentResolver(), contactUri, true);
            if (in != null) {
                loadImage(in);
            } else {
                throw new FileNotFoundException();
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    LogCat.stackTrace(TAG, e);
                }
            }
        }
    }

    /**
     * FileNotFoundException and SecurityException from opening the URI propagate to
     * tryLoadExternalImage; an error while closing is only logged.
     */
    private void loadImage(final Uri uri) throws FileNotFoundException {
        InputStream in = null;
        try {
            in = getContext().getContentResolver().openInputStream(uri);
            loadImage(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    LogCat.stackTrace(TAG, e);
                }
            }
        }
    }

    /**
     * setNormalizeBitmap draws into a new bitmap, so the decoded one is recycled afterwards; a
     * stream that does not decode leaves the current image as it is.
     */
    private void loadImage(final InputStream in) {
        Bitmap tempBmp = BitmapFactory.decodeStream(in);

        if (tempBmp != null) {
            setNormalizeBitmap(tempBmp);
            tempBmp.recycle();
        } else {
            LogCat.e(TAG, "loadImage: failed to decode image");
        }
    }

    /**
     * Same flow for a file path; a failed decode logs and returns, leaving the current image
     * unchanged.
     */
    private void loadImage(final String fileName) {
        Bitmap tmp = BitmapFactory.decodeFile(fileName);
        if (tmp == null) {
            LogCat.e(TAG, "loadImage: failed to decode image");
            return;
        }
        setNormalizeBitmap
                (tmp);
        tmp.recycle();
    }

    /**
     * Takes the target size from the model content, turning negative sizes into 0 and filling a
     * missing side from the other. For example, width 0 and height 300 give 300x300, and both 0
     * give 512x512. It then recycles the old bitmap, rotates, scales without upscaling, marks the
     * value modified, refreshes the view and notifies the manager.
     */
    private void setNormalizeBitmap(Bitmap tmp) {
        int resizeToWidth = getModel().getContent().getWidth();
        resizeToWidth = resizeToWidth > 0 ? resizeToWidth : 0;

        int resizeToHeight = getModel().getContent().getHeight();
        resizeToHeight = resizeToHeight > 0 ? resizeToHeight : 0;

        // fall back to a square target size if dimensions are missing
        if (resizeToWidth == 0 && resizeToHeight == 0) {
            resizeToWidth = 512;
            resizeToHeight = resizeToWidth;
        } else if (resizeToWidth == 0) {
            resizeToWidth = resizeToHeight;
        } else if (resizeToHeight == 0) {
            resizeToHeight = resizeToWidth;
        }

        if(mActualBitmap != null) {
            mActualBitmap.recycle();
        }

        try {
            // A rotation returns a new bitmap and recycles the input, so tmp is reassigned to the
            // rotated copy.
            tmp = rotateImageIfRequired(tmp, mOrientation);
        } catch (IOException e) {
            LogCat.stackTrace(TAG, e);
        }

        mActualBitmap = scaleBitmap(tmp, resizeToWidth, resizeToHeight,
                false);
        mNeedsUpdate = true;
        mValueIsModified = true;
        resetError();
        updateView();
        getLayoutFieldManager().onValueChanged();
    }

    /**
     * Handles three states. With no bitmap but a stored Base64 field value, it decodes the value
     * into the bitmap. With neither, it shows the default user image. With a bitmap, it redraws
     * only when flagged. The headline falls back to the edit hint when the model has no label.
     */
    private void updateView() {
        if (mActualBitmap == null) {
            if (hasValue()) {
                byte[] decodedByte = Base64.decode(getValue(), Base64.NO_WRAP);
                // setBitmap marks the value modified and calls updateView again, and that call
                // takes the bitmap branch.
                setBitmap(BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length));
                mHolder.setAvatarDrawable(new BitmapDrawable(getResources(), mActualBitmap),
                        false);
                // Clearing the field value stops later refreshes from decoding it again.
                setCurrentValue(null);
            }
            else {
                mHolder.setAvatarDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.eos_ms_rentero_default_user_image,
                        getContext().getTheme()), false);
            }
        }
        else {
            if(mNeedsUpdate) {
                BitmapDrawable avatarDrawable = new BitmapDrawable(getResources(),
                        getBitmap());
                mHolder.setAvatarDrawable(avatarDrawable, false);
                mNeedsUpdate = false;
            }
        }
        if(getLayoutFieldManager() != null && getLayoutFieldManager().getModel() != null
                && getLayoutFieldManager().getModel().getLabel() != null) {
            mHolder.setHeadlineText(getLayoutFieldManager().getModel().getLabel());
        }
        else {
            mHolder.setHeadlineText(getResources().getString(R.string
                    .eos_ms_rentero_fieldhint_profileimage_edit));
        }
    }

    /**
     * Caps the targets by the source width, then uses the larger ratio so both target sides are
     * covered while the aspect ratio is kept. For example, a 2000x1000 source with a 512x512
     * target gives ratios 0.256 and 0.512, so the result is 1024x512. A 300x200 source gives 1.0
     * and 1.5, clamped to 1, so it is copied at 300x200.
     */
    private static Bitmap scaleBitmap(final Bitmap unscaledBitmap, int destWidth, int
            destHeight, final boolean upscale) {
        destWidth = Math.min(destWidth, unscaledBitmap.getWidth());
        destHeight = Math.min(destHeight, unscaledBitmap.getWidth());

        final float srcWidth = unscaledBitmap.getWidth();
        final float srcHeight = unscaledBitmap.getHeight();

        float scale = Math.max((float) destWidth / srcWidth, (float) destHeight / srcHeight);
        if (!upscale && scale > 1) {
            scale = 1;
        }

        final Bitmap scaledBitmap = Bitmap.createBitmap((int) (srcWidth * scale), (int) (srcHeight *
                scale), Bitmap.Config.ARGB_8888);
        // Copies the source density so the result carries the same density as the source.
        scaledBitmap.setDensity(unscaledBitmap.getDensity());

        final Canvas canvas = new Canvas(scaledBitmap);
        // Clears the new bitmap to transparent before drawing the scaled source onto it.
        canvas.drawColor(0x00000000);
        canvas.scale(scale, scale);
        canvas.drawBitmap(unscaledBitmap, 0, 0, null);

        return scaledBitmap;
    }

    /**
     * On API 33 and above this starts the system photo picker; below that it uses ACTION_PICK
     * limited to image types. If no app handles the intent, an error dialog is shown.
     */
    protected void startImagePicker() {
        try {
            final Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            } else {
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
            }
            startActivityForResult(intent, REQUEST_PICK);
        } catch (final ActivityNotFoundException e) {
            CustomErrorDialog.build(getContext(), R.string
                    .eos_ms_rentero_msg_image_pick_activity_not_found).show();
        }
    }

    /**
     * Each call makes a fresh capture file and URI. If CAMERA is declared in the manifest but not
     * granted, it requests the permission and returns; the answer comes back through
     * onActivityResult, which calls this method again. Otherwise it grants read and write on the
     * URI to the resolved camera package and starts that component explicitly.
     */
    public void startImageCapture() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        genTempImageUri();
        Uri uri = mGrantedUri;

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent
                .FLAG_GRANT_WRITE_URI_PERMISSION);

        final ComponentName componentName = intent.resolveActivity(getContext().getPackageManager());
        if (componentName != null) {
            if(PermissionUtils.hasManifestPermission(getContext(), Manifest.permission.CAMERA)) {
                if(!checkCameraPermission()) {
                    getFragment().requestPermissions(new String[]{Manifest.permission.CAMERA},
                            REQUEST_CAPTURE_PERMISSION);
                    return;
                }
            }
            getContext().grantUriPermission(componentName.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Kept so revokeGrantedUri can later withdraw this exact grant.
            mGrantedUri = uri;
            intent.setComponent(componentName);
            startActivityForResult(intent, REQUEST_CAPTURE);
        } else {
            CustomErrorDialog.build(getContext(), R.string.eos_ms_rentero_msg_capture_activity_not_found).show();
        }
    }

    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only the three rotation tags change the image; flip, transpose, transverse and unknown
     * values return it unchanged.
     */
    private static Bitmap rotateImageIfRequired(Bitmap img, int orientation) throws IOException {
        switch(orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            case ExifInterface.ORIENTATION_TRANSVERSE:
            case ExifInterface.ORIENTATION_TRANSPOSE:
            default: return img;
        }
    }

    /**
     * Rotates with filtering and recycles the input, so callers must use only the returned bitmap.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(),
                img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    /**
     * PNG is lossless, so the quality argument has no effect; returns null when there is no
     * bitmap.
     */
    public byte[] getData() {

        if (mActualBitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mActualBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        } else {
            return null;
        }
    }

    /**
     * Passing the current instance does nothing. The replaced bitmap is recycled, so callers must
     * not keep using it; null clears the image and brings back the default avatar.
     */
    public void setBitmap(Bitmap bitmap) {
        if(bitmap == mActualBitmap) {
            return;
        }
        if(mActualBitmap != null) {
            mActualBitmap.recycle();
        }
        mValueIsModified = true;
        resetError();
        mActualBitmap = bitmap;
        mNeedsUpdate = true;
        updateView();
    }

    /**
     * Deletes and revokes any earlier capture file, creates the rentero_cache folder under the
     * cache directory if needed, and uses a timestamped JPEG name with the package-based
     * FileProvider authority.
     */
    private void genTempImageUri() {
        // delete previous temporary file to clean up
        deleteTempFile();

        File cacheDir = new File(getContext().getCacheDir(), "rentero_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        File image = new File(cacheDir, "profile" + '_' + System.currentTimeMillis() + ".jpg");
        mTempFileName = image.getAbsolutePath();
        mGrantedUri = RenteroFileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".rentero_fileprovider",
                image);
    }

    /**
     * Revokes the grant before deleting the file; the delete result is not checked.
     */
    private void deleteTempFile() {
        revokeGrantedUri();

        if (mTempFileName != null) {
            File file = new File(mTempFileName);
            file.delete();
            mTempFileName = null;
        }
    }

    /**
     * Withdraws read and write access and nulls the URI, so calling this again does nothing.
     */
    private void revokeGrantedUri() {
        if (mGrantedUri != null) {
            getContext().revokeUriPermission(mGrantedUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mGrantedUri = null;
        }
    }

    public Bitmap getBitmap() {
        return mActualBitmap;
    }

    public boolean hasBitmap() {
        return mActualBitmap != null;
    }

    /**
     * Only the presence of a bitmap counts; the backend-default flag is not used.
     */
    @Override
    public boolean isEmpty(final boolean checkBackendDefaultValue) {
        return mActualBitmap == null;
    }

    /**
     * With false, putJsonValue adds nothing to the request block.
     */
    public void setPutJsonValue(final boolean send) {
        mPutJsonValue = send;
    }

}

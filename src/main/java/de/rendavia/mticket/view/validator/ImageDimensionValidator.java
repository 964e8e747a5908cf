/*
 * Checks a picked image's height, width or data length against a configured bound. The type
 * string, such as "min_width" or "max_size", is turned into a bit spec: a kind bit for min or max,
 * plus dimension bits for height, width or size. The bound is read from the configuration under
 * the same key as the type.
 */
package de.rendavia.mticket.view.validator;

import com.google.gson.JsonObject;

import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.ViewTypeProfileImage;

public class ImageDimensionValidator extends Validator {
    private static final String TAG = "ImageDimensionValidator";

    //region dimension specification
    public static final int DIMEN_HEIGHT = 1;
    public static final int DIMEN_WIDTH = 1 << 1;

    /**
     * Equals DIMEN_SIZE; a spec with both dimension bits set means data size, not height and width
     * together.
     */
    public static final int MASK_DIMEN = (DIMEN_HEIGHT | DIMEN_WIDTH);
    //endregion

    public static final int KIND_MIN = 1 << 2;
    public static final int KIND_MAX = 1 << 3;

    public static final int MASK_KIND = KIND_MIN | KIND_MAX;

    private static final int INVALID_TYPE = -1;

    public static final int DIMEN_SIZE = DIMEN_HEIGHT | DIMEN_WIDTH;

    private final ViewTypeProfileImage mViewType;
    private final int mSpec;
    private final int mValue;

    /**
     * True only for types with a "min_" or "max_" prefix and a "_width", "_height" or "_size"
     * suffix.
     */
    public static boolean isValidType(String type) {
        return getSpec(type) != INVALID_TYPE;
    }

    public ImageDimensionValidator(ViewTypeProfileImage viewType, String type, JsonObject configuration) {
        super(type, viewType, configuration.get("message").getAsString());
        mViewType = viewType;

        int spec = getSpec(type);
        if (spec == INVALID_TYPE) {
            throw new IllegalArgumentException("type == " + type);
        }

        mSpec = spec;
        // The configuration must hold an integer under the type name, for example "min_width":
        // 300.
        mValue = configuration.get(type).getAsInt();
    }

    /**
     * Example: "max_size" gives KIND_MAX (8) or'ed with 3, which is 11; "min_width" gives KIND_MIN
     * (4) or'ed with DIMEN_WIDTH (2), which is 6.
     */
    private static int getSpec(String type) {
        int spec;
        if (type.startsWith("min_")) {
            spec = KIND_MIN;
        } else if (type.startsWith("max_")) {
            spec = KIND_MAX;
        } else {
            return INVALID_TYPE;
        }

        if (type.endsWith("_width")) {
            spec |= DIMEN_WIDTH;
        } else if (type.endsWith("_height")) {
            spec |= DIMEN_HEIGHT;
        } else if (type.endsWith("_size")) {
            spec |= DIMEN_SIZE;
        } else {
            return INVALID_TYPE;
        }

        return spec;
    }

    @Override
    public boolean onValidate(ViewType viewType, boolean validateWaitingData) {
        // With no image chosen there is nothing to measure, so validation passes.
        if (!mViewType.hasBitmap()) {
            return true;
        }
        int value = 0;
        switch (mSpec & MASK_DIMEN) {
            case DIMEN_HEIGHT: {
                value = mViewType.getBitmap().getHeight();
            }
            break;
            case DIMEN_WIDTH: {
                value = mViewType.getBitmap().getWidth();
            }
            break;
            case DIMEN_SIZE: {
                // Size means the length of the image data from getData, not a pixel count.
                value = mViewType.getData().length;
            }
            break;
            // getSpec always sets one kind bit and a nonzero dimension, so these defaults only
            // catch specs it never produces.
            default:
                throw new IllegalStateException("spec == 0x" + Integer.toHexString(mSpec));
        }
        switch (mSpec & MASK_KIND) {
            case KIND_MIN: {
                // Both bounds are inclusive: a value equal to mValue passes.
                if (value < mValue) {
                    return false;
                }
            }
            break;
            case KIND_MAX: {
                if (value > mValue) {
                    return false;
                }
            }
            break;
            default:
                throw new IllegalStateException("spec == 0x" + Integer.toHexString(mSpec));
        }
        return true;
    }

    public int getValue() {
        return mValue;
    }
}

package app.manifest.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Plain value holder for a fragment and how it is to be shown. Every field is set once in the
 * constructor.
 */
public final class FragmentEntry {
    /**
     * Holds a Fragment, a flag, a tag, a request code and an arguments bundle
     */

    private Fragment fragment;
    private boolean flag;
    private String tag;
    private Bundle arguments;
    private int requestCode;

    /**
     * Constructor
     *
     * @param fragment    the fragment
     * @param flag        bool
     * @param tag         string tag
     * @param arguments   args bundle
     * @param requestCode the request code
     */
    public FragmentEntry(@NonNull Fragment fragment, boolean flag, String tag, Bundle arguments, int requestCode) {
        this.fragment = fragment;
        this.flag = flag;
        this.tag = tag;
        this.arguments = arguments;
        this.requestCode = requestCode;
    }

    /**
     * Gets the request code
     *
     * @return the request code
     */
    public final int getRequestCode() {
        return requestCode;
    }

    /**
     * Gets the arguments
     *
     * @return the arguments
     */
    public final Bundle getArguments() {
        return arguments;
    }

    /**
     * Gets the fragment
     *
     * @return the fragment
     */
    public final Fragment getFragment() {
        return fragment;
    }

    /**
     * Gets the fragment tag
     *
     * @return the tag
     */
    public final String getTag() {
        return tag;
    }

    /**
     * Returns the flag passed to the constructor.
     */
    public final boolean isFlag() {
        return flag;
    }
}

/*
 * Holds one deferred fragment operation: the fragment, args, back stack choice, tag and an action
 * code that EosFragmentManager.performFailedTransactions dispatches on. Pop requests carry their
 * flags in args; the two-argument constructor leaves fragment and args null and addToBackStack
 * false.
 */
package de.rendavia.mticket;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class EosFragmentTransaction {
    private Fragment fragment;
    private boolean addToBackStack;
    private String tag;
    private Bundle args;

    public static final int ACTION_REPLACE = 0;
    public static final int ACTION_POPBACKSTACK = 1;
    public static final int ACTION_REMOVE = 2;
    /**
     * Bundle key for the int flags passed to popBackStack when a deferred pop is replayed.
     */
    public static final String ARGS_POP_FLAGS = "popBackStack_Flags"; //$NON-NLS-1$

    private int action;

    public EosFragmentTransaction(Fragment f, boolean addToBackStack, String tag, Bundle args, int action) {
        this.fragment = f;
        this.addToBackStack = addToBackStack;
        this.tag = tag;
        this.args = args;
        this.action = action;
    }

    public EosFragmentTransaction(String tag, int action) {
        this.fragment = null;
        this.addToBackStack = false;
        this.tag = tag;
        this.args = null;
        this.action = action;
    }


    public int getAction() {
        return action;
    }

    public Bundle getArgs() {
        return args;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTag() {
        return tag;
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }
}

/*
 * Wraps an AndroidX FragmentManager and one container view so screens are swapped through one
 * place. The first fragment shown is added without a back stack entry and kept as the initial
 * fragment. Later fragments replace the container, or are added into a given view, with a slide
 * animation. While the activity's instance state is saved, replace and tagged pop requests are
 * stored as one pending EosFragmentTransaction instead of being committed, and
 * performFailedTransactions replays that request later. saveInstanceState and restoreInstanceState
 * carry the initial fragment across recreation through the FragmentManager's bundle support.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.fragment.web.tconnect.TConnectBrowserFragment;
import de.rendavia.mticket.model.tconnect.TConnectServer;
import de.rendavia.mticket.utils.FragmentExtKt;
import de.rentero.mobile.android.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class EosFragmentManager {
    /**
     * Bundle key under which saveInstanceState stores the initial fragment; the class name prefix
     * keeps it distinct from other keys in the same bundle.
     */
    private static final String KEY_INITIAL_FRAGMENT =
            EosFragmentManager.class.getName() + ".INIT_FRAGMENT"; //$NON-NLS-1$
    private static final String TAG = "EosFragmentManager"; //$NON-NLS-1$

    private FragmentManager mFragmentManager;
    private int mContainerId;
    private Context mContext;
    /**
     * Holds only the most recent deferred request; a second deferred request made while state is
     * saved overwrites the first.
     */
    private EosFragmentTransaction mFailedTransaction;
    /**
     * Set through setInstanceStateSaved; while true, commits and pops are deferred or skipped,
     * since the FragmentManager throws when committing after state has been saved.
     */
    private boolean mActivityInstanceStateSaved = false;
    private Fragment mInitialFragment;
    /**
     * Decides whether showFragment adds the initial fragment or performs a normal transaction;
     * restoreInstanceState may reset it to false.
     */
    private boolean mInitialFragmentAdded = false;
    /**
     * Action codes carried by EosFragmentTransaction and dispatched in performFailedTransactions;
     * the values match the ones declared in EosFragmentTransaction.
     */
    public static final int ACTION_REPLACE = 0;
    public static final int ACTION_POPBACKSTACK = 1;
    public static final int ACTION_REMOVE = 2;

    /**
     * When true, saveInstanceState does not store the initial fragment.
     */
    private boolean startWithNewBackend;

    public EosFragmentManager(Context context, FragmentManager fragmentManager, int containerId) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
    }

    /**
     * The first call adds the fragment as the initial one and ignores addToBackStack; every later
     * call goes through performFragmentTransaction.
     */
    public void showFragment(Fragment fragment, Bundle args, boolean addToBackStack, String tag) {
        if (mInitialFragmentAdded) {
            performFragmentTransaction(fragment, args, addToBackStack, tag);
        } else {
            addInitialFragment(fragment, args, tag);
        }
    }

    /**
     * Adds the fragment with no animation and no back stack entry, so popping the whole stack
     * returns to it; given args are merged into any existing arguments.
     */
    private void addInitialFragment(Fragment fragment, Bundle args, String tag) {
        FragmentTransaction backStackTransaction = mFragmentManager.beginTransaction();
        if (args != null) {
            if (fragment.getArguments() != null) {
                fragment.getArguments().putAll(args);
            } else {
                fragment.setArguments(args);
            }
        }
        backStackTransaction.add(mContainerId, fragment, tag);
        backStackTransaction.commit();
        mInitialFragment = fragment;
        mInitialFragmentAdded = true;
    }

    /**
     * When viewId is -1 the fragment replaces the container; otherwise it is added on top inside
     * viewId. If state is saved, only the fragment, args, back stack choice and tag are kept as an
     * ACTION_REPLACE request, so the replay goes through the container replace without target or
     * request code.
     */
    public void performFragmentTransaction(Fragment f, Fragment target, int requestCode, Bundle args, boolean addToBackStack, String tag, int viewId) {
        f.getTargetFragment();

        if (mActivityInstanceStateSaved == false) {
            // Start the animated transition.
            FragmentTransaction fragmentBackstackTransaction = mFragmentManager.beginTransaction();

            fragmentBackstackTransaction.setCustomAnimations(R.anim.eos_ms_slide_in_right, R.anim.eos_ms_slide_out_left);


            // putAll means keys in args overwrite same-named keys already set on the fragment.
            if (args != null) {
                if (f.getArguments() != null) {
                    f.getArguments().putAll(args);
                } else {
                    f.setArguments(args);
                }
            }
            setAllowOptimization(fragmentBackstackTransaction);
            // -1 is the value the shorter overloads pass to mean the main container.
            if (viewId != -1) {
                fragmentBackstackTransaction.add(viewId, f, tag);
            } else {
                fragmentBackstackTransaction.replace(mContainerId, f, tag);
            }
            if (addToBackStack) {
                fragmentBackstackTransaction.addToBackStack(tag);
            }
            if (target != null) {
                f.setTargetFragment(target, requestCode);
            }
            fragmentBackstackTransaction.commit();
        } else {
            // Action 0 is ACTION_REPLACE.
            this.mFailedTransaction = new EosFragmentTransaction(f, addToBackStack, tag, args, 0);
        }
    }

    /**
     * Enables optimization on the transaction via reflection, if the method is available.
     */
    private void setAllowOptimization(FragmentTransaction fragmentBackstackTransaction) {
        // getDeclaredMethod only finds a method declared on the transaction's runtime class
        // itself; if it is absent there, the NoSuchMethodException is logged and the transaction
        // continues unchanged.
        try {
            Class backStackRecordClass = Class.forName(fragmentBackstackTransaction.getClass().getName());
            Method setOptimizationMethod = backStackRecordClass.getDeclaredMethod("setAllowOptimization", boolean.class);
            setOptimizationMethod.invoke(fragmentBackstackTransaction, true);
        } catch (ClassNotFoundException e) {
            LogCat.v(TAG, "setAllowOptimization " + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogCat.v(TAG, "setAllowOptimization " + e.getMessage());
        } catch (IllegalAccessException e) {
            LogCat.v(TAG, "setAllowOptimization " + e.getMessage());
        } catch (IllegalArgumentException e) {
            LogCat.v(TAG, "setAllowOptimization " + e.getMessage());
        } catch (InvocationTargetException e) {
            // Exceptions thrown by the invoked method itself are printed instead of logged.
            e.printStackTrace();
        }
    }


    /**
     * Defaults: no target, request code 0, replace in the main container.
     */
    public void performFragmentTransaction(Fragment f, Bundle args, boolean addToBackStack, String tag) {
        performFragmentTransaction(f, null, 0, args, addToBackStack, tag, -1);
    }

    public void performFragmentTransaction(Fragment f, boolean addToBackStack, String tag) {
        performFragmentTransaction(f, null, 0, null, addToBackStack, tag, -1);
    }

    /**
     * Always adds the transaction to the back stack under the given tag.
     */
    public void performFragmentTransaction(Fragment f, String tag) {
        performFragmentTransaction(f, null, 0, null, true, tag, -1);
    }

    /**
     * Adds into viewId instead of replacing the container, and adds to the back stack.
     */
    public void performFragmentTransaction(Fragment f, String tag, int viewId) {
        performFragmentTransaction(f, null, 0, null, true, tag, viewId);
    }

    /**
     * Unlike performFragmentTransaction, commits with no animation and without checking the
     * saved-state flag; returns the back stack entry id that commit gives because addToBackStack
     * was called.
     */
    public int startFragment(Fragment f, String tag) {
        FragmentTransaction backgroundTransaction = mFragmentManager.beginTransaction();
        backgroundTransaction.replace(mContainerId, f, tag);
        backgroundTransaction.addToBackStack(tag);
        return backgroundTransaction.commit();
    }

    public Fragment getFragment(String tag) {
        return mFragmentManager.findFragmentByTag(tag);
    }

    public Fragment getFragment(Bundle bundle, String key) {
        return mFragmentManager.getFragment(bundle, key);
    }

    public List<Fragment> getFragments() {
        return mFragmentManager.getFragments();
    }

    public void putFragment(Bundle bundle, String key, Fragment fragment) {
        mFragmentManager.putFragment(bundle, key, fragment);
    }


    /**
     * Clears the saved-state flag first so replayed calls commit instead of being deferred again.
     * A pop is replayed only if a fragment with its tag still exists, using the flags stored under
     * ARGS_POP_FLAGS, or 0 when there are no args. The pending request is dropped in every case.
     */
    public void performFailedTransactions() {
        mActivityInstanceStateSaved = false;
        if (mFailedTransaction != null) {
            switch (mFailedTransaction.getAction()) {
                case ACTION_REPLACE:
                    performFragmentTransaction(mFailedTransaction.getFragment(), mFailedTransaction.getArgs(), mFailedTransaction.isAddToBackStack(), mFailedTransaction.getTag());
                    break;
                case ACTION_POPBACKSTACK:
                    if (getFragment(mFailedTransaction.getTag()) != null) {
                        int flags = 0;
                        if (mFailedTransaction.getArgs() != null) {
                            flags = mFailedTransaction.getArgs().getInt(EosFragmentTransaction.ARGS_POP_FLAGS);
                        }
                        mFragmentManager.popBackStack(mFailedTransaction.getTag(), flags);
                    }
                    break;
                case ACTION_REMOVE:
                    removeFragments();
                    break;
                default:
                    break;
            }
        }
        mFailedTransaction = null;
    }

    /**
     * Flag 0 pops entries above the newest entry named tag but keeps that entry.
     */
    public void popBackStack(String tag) {
        popBackStack(tag, 0);
    }

    /**
     * While state is saved, records ACTION_POPBACKSTACK with the flags stored in a bundle under
     * ARGS_POP_FLAGS for performFailedTransactions.
     */
    public void popBackStack(String tag, int flag) {
        if (mActivityInstanceStateSaved == false) {
            mFragmentManager.popBackStack(tag, flag);
        } else {
            Bundle params = new Bundle();
            params.putInt(EosFragmentTransaction.ARGS_POP_FLAGS, flag);
            this.mFailedTransaction = new EosFragmentTransaction(null, false, tag, params, 1);
        }
    }

    /**
     * Pops the stack of the NavController found by findResumedNavController first; the
     * FragmentManager stack is popped only when there is no such controller or it had nothing to
     * pop, and that pop is skipped, not deferred, while state is saved.
     */
    public void popBackStack() {
        NavController navController = FragmentExtKt.findResumedNavController(mFragmentManager);
        if (navController != null) {
            if (navController.popBackStack()) {
                return;
            }
        }

        if (mActivityInstanceStateSaved == false) {
            mFragmentManager.popBackStack();
        }
    }

    public int getBackStackEntryCount() {
        return mFragmentManager.getBackStackEntryCount();
    }

    /**
     * Pops inclusively from the bottom entry's id, clearing every entry back to the initial
     * fragment, which has no entry. Does nothing when the stack is empty or state is saved.
     */
    public void removeFragments() {
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            if (mActivityInstanceStateSaved == false) {
                FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(0);
                int id = entry.getId();
                mFragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry, returning to the initial
     * fragment; returns false and pops nothing while state is saved.
     */
    public boolean showFragmentAfterPurchase(boolean notifyAfterPurchase) {
        if (mActivityInstanceStateSaved == false) {
            String tag = getInitialFragmentTag();
            mFragmentManager.popBackStack((String) null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        } else {

            return false;
        }
    }


    /**
     * Opens the login browser for the first server in the list only, with request code 31 on the
     * target fragment; an empty list shows an error dialog instead.
     */
    public void showWebViewLogin(final RenteroActivity activity, Fragment targetFragment, List<TConnectServer> tConnects) {
        if (tConnects.size() > 0) {
            String headline = activity.getString(R.string.eos_ms_headline_login);
            final TConnectBrowserFragment tConnectBrowserFragment = new TConnectBrowserFragment(tConnects.get(0), headline);
            tConnectBrowserFragment.setTargetFragment(targetFragment, 31);
            performFragmentTransaction(tConnectBrowserFragment, "LoginFragment"); //$NON-NLS-1$
        } else {
            CustomErrorDialog.build(activity, R.string.eos_ms_error_no_login_method_available).setTitle(R.string.eos_ms_error_no_login_method_available_title)
                    .setPositiveButton(R.string.eos_ms_dialog_set, null).show();
        }
    }

    /**
     * Simple class name of the initial fragment, or an empty string when there is none.
     */
    private String getInitialFragmentTag() {
        return mInitialFragment != null ? mInitialFragment.getClass().getSimpleName() : ""; //$NON-NLS-1$
    }

    /**
     * The top entry is at the last index; returns null when the stack is empty, which is the case
     * while only the initial fragment is shown.
     */
    public FragmentManager.BackStackEntry getCurrentBackStackEntry() {
        int backStackCount = mFragmentManager.getBackStackEntryCount();
        if (backStackCount > 0) {
            return mFragmentManager.getBackStackEntryAt(backStackCount - 1);
        } else {
            return null;
        }
    }

    public void logBackstack(String message) {
        int backstackCount = mFragmentManager.getBackStackEntryCount();

        for (int i = 0; i < backstackCount; i++) {
        }
    }

    /**
     * The entry name equals the tag passed to addToBackStack by this class's transactions.
     */
    public String getTagOfCurrentFragment() {
        FragmentManager.BackStackEntry currentEntry = getCurrentBackStackEntry();
        if (currentEntry != null) {
            return currentEntry.getName();
        }
        return "";
    }


    /**
     * Relies on fragments being added under the same tag as their back stack entry, as
     * performFragmentTransaction and startFragment do; may return null.
     */
    public Fragment getCurrentFragment() {
        String tag = getTagOfCurrentFragment();

        Fragment fragment = getFragment(tag);
        return fragment;
    }

    public void printBackStack() {
        int backStackCount = mFragmentManager.getBackStackEntryCount();
        for (int i = backStackCount - 1; i >= 0; i--) {
            FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(i);
        }

    }

    /**
     * Returns the first visible fragment in the FragmentManager's list order, or null if none is
     * visible; when several are visible, only the first counts.
     */
    public Fragment getCurrentVisibleFragment() {
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        for (Fragment f : fragmentList) {
            if (f.isVisible()) {
                return f;
            }
        }

        return null;
    }

    /**
     * Restores the initial fragment when the key is present. If its tag is not the expected start
     * screen for the active backend, DashboardFragment with the dashboard feature and
     * TicketListPagerFragment otherwise, the whole stack is popped and the flag reset so the next
     * showFragment adds a new initial fragment. Returns false when the key is absent.
     */
    public boolean restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(KEY_INITIAL_FRAGMENT)) {
            mInitialFragment = getFragment(savedInstanceState, KEY_INITIAL_FRAGMENT);
            mInitialFragmentAdded = true;

            if (BackendManager.getActiveBackend().hasFeatureDashboard()) {
                if (!"DashboardFragment".equals(mInitialFragment.getTag())) {
                    mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    mInitialFragmentAdded = false;
                }
            } else if (!"TicketListPagerFragment".equals(mInitialFragment.getTag())) {
                mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                mInitialFragmentAdded = false;
            }
        }
        return mInitialFragmentAdded;
    }

    /**
     * Skipped when startWithNewBackend is true, so a later restoreInstanceState finds no key and
     * returns false.
     */
    public void saveInstanceState(Bundle outState) {
        if (mInitialFragmentAdded && !startWithNewBackend) {
            mFragmentManager.putFragment(outState, KEY_INITIAL_FRAGMENT, mInitialFragment);
        }
    }

    public int getContainerId() {
        return mContainerId;
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public boolean getStartWithNewBackend() {
        return startWithNewBackend;
    }

    /**
     * While the instance state is saved, transactions are deferred instead of performed.
     */
    public void setInstanceStateSaved(boolean activityInstanceStateSaved) {
        // Clearing the flag here does not replay the pending request; performFailedTransactions
        // clears it and replays.
        mActivityInstanceStateSaved = activityInstanceStateSaved;
    }

    public void setStartWithNewBackend(boolean startWithNewBackend) {
        this.startWithNewBackend = startWithNewBackend;
    }
}

/*
 * Wraps one FragmentManager and one container id so callers can show, pop and restore fragments
 * with single calls. While deferTransactions is true, showFragment and popBackStackTo store their
 * request in pendingOperation instead of acting. applyPendingOperation clears the flag and replays
 * that request. restoreInitFragment and replaceFragment record the root fragment in
 * restoredFragment and hasInitFragment. onRestoreInstanceState uses them to write the root back
 * into a bundle unless skipRestore is set.
 */
package app.manifest.dialog

import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.Logger
import app.launch.TConnectBrowserFragment
import java.lang.reflect.InvocationTargetException

/**
 * Fragment manager wrapper support simple single fragment containers with simplified operation
 */
class FragmentManagerHolder(private val fragmentManager: FragmentManager?) {

    /**
     * The root fragment, set by restoreInitFragment or by the first replaceFragment call.
     */
    private var restoredFragment: Fragment? = null
    /**
     * Holds at most one deferred request; a second deferred call overwrites the first.
     * applyPendingOperation treats requestCode 0 as show, 1 as pop to a tag and 2 as pop to root.
     */
    private var pendingOperation: FragmentEntry? = null
    private var skipRestore: Boolean = false
    /**
     * While true, show and pop-to-tag are queued; popToRootFragment, popBackStack and the fallback
     * pop in handleBackPress are dropped, not queued.
     */
    private var deferTransactions: Boolean = false
    /**
     * Decides whether replaceFragment adds a new root or pushes onto the back stack.
     */
    private var hasInitFragment: Boolean = false

    val backStackCount: Int
        get() {
            return fragmentManager!!.j0()
        }

    fun findOrRestoreFragment(bundle: Bundle?, str: String?): Fragment? {
        return fragmentManager!!.getFragment(bundle, str)
    }

    fun findFragmentByTag(str: String?): Fragment? {
        return fragmentManager!!.f0(str)
    }

    fun isSkipRestore(): Boolean {
        return skipRestore
    }

    fun applyPendingOperation() {
        var i: Int = 0
        // The flag is cleared first so the replayed call runs at once instead of being deferred
        // again.
        deferTransactions = false
        if (pendingOperation != null) {
            when (pendingOperation!!.requestCode) {
                0 -> showFragment(
                    pendingOperation!!.fragment,
                    pendingOperation!!.arguments,
                    pendingOperation!!.isFlag,
                    pendingOperation!!.tag
                )

                1 -> {
                    val tag: String? = pendingOperation!!.tag
                    val fragmentManager2: FragmentManager? = fragmentManager
                    // The pop is replayed only when f0 returns non-null for the stored tag; flags
                    // come from the bundle written by popBackStackTo and stay 0 without one.
                    if (fragmentManager2!!.f0(tag) != null) {
                        if (pendingOperation!!.arguments != null) {
                            i = pendingOperation!!.arguments!!.getInt("popBackStack_Flags")
                        }
                        fragmentManager2.N0(i, pendingOperation!!.tag)
                    }
                }

                2 -> popToRootFragment()
                else -> {}
            }
        }
        // The request is discarded even if its replay did nothing, so each deferred request runs
        // at most once.
        pendingOperation = null
    }

    fun showFragment(fragment: Fragment?, bundle: Bundle?, z: Boolean, str: String?) {
        fragment!!.targetFragment
        if (!deferTransactions) {
            val fragmentManager2: FragmentManager? = fragmentManager
            val beginTransaction: FragmentTransaction = fragmentManager2!!.beginTransaction()
            beginTransaction.setCustomAnimations(2130771998, 2130771999, 0, 0)
            // A given bundle is merged into existing arguments, overwriting same-named keys; with
            // no arguments the bundle itself becomes them.
            if (bundle != null) {
                if (fragment.arguments != null) {
                    fragment.arguments?.putAll(bundle)
                } else {
                    fragment.arguments = bundle
                }
            }
            // setAllowOptimization is looked up reflectively on the runtime transaction class; if
            // one of the caught exceptions occurs, the transaction is still committed.
            try {
                Class.forName(beginTransaction.javaClass.getName())
                    .getDeclaredMethod("setAllowOptimization", Boolean::class.javaPrimitiveType)
                    .invoke(beginTransaction, true)
            } catch (e: ClassNotFoundException) {
                e.message
                Logger.level
            } catch (e: NoSuchMethodException) {
                e.message
                Logger.level
            } catch (e: IllegalAccessException) {
                e.message
                Logger.level
            } catch (e: IllegalArgumentException) {
                e.message
                Logger.level
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
            // replace removes whatever the container holds before adding this fragment; z
            // additionally records a back-stack entry named str.
            beginTransaction.replace(2131428327, fragment!!, str)
            if (z) {
                beginTransaction.addToBackStack(str)
            }
            beginTransaction.commit()
            return
        }
        // The fragment and bundle are stored unmerged; merging happens when applyPendingOperation
        // replays the call.
        pendingOperation = FragmentEntry(fragment, z, str, bundle, 0)
    }

    fun popBackStackTo(i: Int, str: String?) {
        if (!deferTransactions) {
            fragmentManager!!.N0(i, str)
            return
        }
        val bundle: Bundle = Bundle()
        // Flags travel in the bundle under popBackStack_Flags so the deferred entry can hand them
        // to N0 later.
        bundle.putInt("popBackStack_Flags", i)
        pendingOperation = FragmentEntry(null, false, str, bundle, 1)
    }

    fun handleBackPress() {
        val fragmentManager2: FragmentManager? = fragmentManager
        val fragments: List<Fragment> = fragmentManager2!!.fragments
        // first resumed fragment that hosts its own navigation
        var hostFragment: NavHostFragment? = null
        val iterator = fragments.iterator()
        while (iterator.hasNext()) {
            val next: Fragment = iterator.next()
            val resumed: Fragment? = if (next.isResumed()) next else null
            // hostFragment is reassigned on every pass, so it stays null for paused or
            // non-NavHostFragment entries and the loop stops at the first match.
            hostFragment = resumed as? NavHostFragment
            if (hostFragment != null) {
                break
            }
        }
        val controller: NavController? = if (hostFragment != null) hostFragment.navController else null
        // The press falls through to the fragment manager when no resumed host fragment yields a
        // controller or popBackStack() returns false.
        if (controller == null || !controller.popBackStack()) {
            if (!deferTransactions) {
                fragmentManager2.popBackStack()
            }
        }
    }

    fun addFragmentWithState(bundle: Bundle?, fragment: Fragment?, str: String?) {
        // All three arguments are asserted non-null before the fragment reference is written into
        // the bundle under key str.
        fragmentManager!!.putFragment(bundle!!, str!!, fragment!!)
    }

    fun popToRootFragment() {
        val fragmentManager2: FragmentManager? = fragmentManager
        // Pops only when j0 returns a positive value and nothing is deferred.
        if (fragmentManager2!!.j0() > 0 && !deferTransactions) {
            fragmentManager2.M0(fragmentManager2.i0().getId())
        }
    }

    /**
     * @return True if any fragment was restored. False if no fragment was found, or the found fragment can not be handled as root.
     */
    fun restoreInitFragment(bundle: Bundle): Boolean {
        val str: String = INIT_FRAGMENT_KEY
        // Without the key, hasInitFragment keeps its previous value and is returned as is.
        if (bundle.containsKey(str)) {
            restoredFragment = fragmentManager!!.getFragment(bundle, str)
            hasInitFragment = true
            // The restored fragment is accepted as root only if its tag matches the active
            // backend: DashboardFragment with the dashboard enabled, TicketListPagerFragment
            // otherwise. E.g. dashboard enabled and tag TicketListPagerFragment gives N0(1, null)
            // and a false result.
            if (BackendRegistry.requireActiveBackend().isDashboardEnabled()) {
                if ("DashboardFragment" != restoredFragment!!.tag) {
                    fragmentManager.N0(1, null)
                    hasInitFragment = false
                }
            } else if ("TicketListPagerFragment" != restoredFragment!!.tag) {
                fragmentManager.N0(1, null)
                hasInitFragment = false
            }
        }
        return hasInitFragment
    }

    fun onRestoreInstanceState(bundle: Bundle?) {
        val str: String = INIT_FRAGMENT_KEY
        // restoredFragment may still hold a rejected fragment, but it is written back only while
        // hasInitFragment is true and skipRestore is false.
        if (hasInitFragment && !skipRestore) {
            fragmentManager!!.U0(bundle, restoredFragment, str)
        }
    }

    fun setDeferTransactions(z: Boolean) {
        deferTransactions = z
    }

    fun setSkipRestore(z: Boolean) {
        skipRestore = z
    }

    fun replaceFragment(bundle: Bundle?, fragment: Fragment?, str: String?) {
        // The first call adds the fragment as root without a back-stack entry and ignores
        // deferTransactions; later calls go through showFragment with a back-stack entry and can
        // be deferred.
        if (!hasInitFragment) {
            val fragmentManager2: FragmentManager? = fragmentManager
            val beginTransaction: FragmentTransaction = fragmentManager2!!.beginTransaction()
            if (bundle != null) {
                if (fragment!!.arguments != null) {
                    fragment.arguments?.putAll(bundle)
                } else {
                    fragment.arguments = bundle
                }
            }
            beginTransaction.add(2131428327, fragment!!, str)
            beginTransaction.commit()
            restoredFragment = fragment
            hasInitFragment = true
            return
        }
        showFragment(fragment, bundle, true, str)
    }

    fun popBackStack() {
        if (!deferTransactions) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, leaving the
            // root that was added without one.
            fragmentManager!!.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    fun showLoginFragment(fragment: LoginTargetFragment?) {
        val tConnectBrowserFragment: TConnectBrowserFragment = TConnectBrowserFragment()
        // The browser fragment gets the caller as target with request code 31; routing through
        // showFragment lets the call be deferred.
        tConnectBrowserFragment.setTargetFragment(fragment, 31)
        showFragment(tConnectBrowserFragment, null, true, "LoginFragment")
    }

    fun showFragmentAndAddToBackStack(fragment: Fragment?, str: String?) {
        val fragmentManager2: FragmentManager? = fragmentManager
        // Unlike showFragment, this ignores deferTransactions, sets no animations and merges no
        // arguments.
        val beginTransaction: FragmentTransaction = fragmentManager2!!.beginTransaction()
        beginTransaction.replace(2131428327, fragment!!, str)
        beginTransaction.addToBackStack(str)
        beginTransaction.commit()
    }

    fun getFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    companion object {
        /**
         * The bundle key is built from the class name, so every instance uses the same key.
         */
        private val INIT_FRAGMENT_KEY: String = FragmentManagerHolder::class.java.getName() + ".INIT_FRAGMENT"
    }
}

/*
 * Returns the fragment given at construction, the same one on every call.
 */
package de.rendavia.mticket.buyticket.summary

import androidx.fragment.app.Fragment

internal class SummaryViewModelsFragmentProvider(
    private val viewModelsFragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment = viewModelsFragment
}

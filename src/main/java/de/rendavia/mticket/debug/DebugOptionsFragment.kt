package de.rendavia.mticket.debug

import androidx.fragment.app.Fragment

/**
 * Page of the debug pager (DebugPagerAdapter, position 2). MainComponent injects nothing into it;
 * what options it offers is not in the tree, so it has no content of its own.
 */
class DebugOptionsFragment : Fragment()

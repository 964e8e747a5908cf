/*
 * Lets a component add its destinations to a navigation graph builder.
 */
package de.rendavia.mobility.core.ui

import androidx.navigation.NavGraphBuilder

interface NavGraphContributor {
    fun NavGraphBuilder.contribute()
    fun contributeTo(navGraphBuilder: NavGraphBuilder) = navGraphBuilder.contribute()
}

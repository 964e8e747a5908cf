/*
 * This runtime-retained scope annotation marks SubscriptionUiComponent.
 */
package de.rendavia.mobility.subscription.ui

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class SubscriptionUiScope

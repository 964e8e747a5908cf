/*
 * Holds the library's dependency graph and wires component lookups by class. initialize creates
 * the main component once, from the application context and with its own supervisor scope.
 * staticSetup registers lambdas that resolve lazily in a chain: library to implementation,
 * implementation to main component, and main component to its UI sub-components. Each lookup goes
 * through the previous link only when the lambda is invoked.
 */
package de.rendavia.mticket.internal

import android.content.Context
import de.rendavia.mobility.core.ui.ExceptionHandlingUiComponent
import de.rendavia.mobility.subscription.ui.SubscriptionUiComponent
import de.rendavia.mobility.ticket.ui.TicketRenderingComponent
import de.rendavia.mticket.di.core.ComponentProviderBuilder
import de.rendavia.mticket.di.core.MobileShopComponentLocator
import de.rendavia.mticket.di.product.MainComponent
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class MobileShopLibraryImpl(private val mainComponentFactory: () -> MainComponent.Factory) :
    MobileShopLibrary {

    private val isInitialized = AtomicBoolean()

    override fun initialize(context: Context) {
        // A second call throws IllegalStateException, so each instance creates its graph and scope
        // once.
        if (!isInitialized.compareAndSet(false, true)) {
            "MobileShop is already initialized.".let {
                throw IllegalStateException(it)
            }
        }
        mainComponent = mainComponentFactory().create(
            appContext = context.applicationContext,
            scope = CoroutineScope(SupervisorJob())
        )
    }

    /**
     * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mainComponent: MainComponent

    companion object {
        fun staticSetup(mobileShopLibraryProvider: ((Context) -> MobileShopLibrary)?) {
            MobileShopComponentLocator.setComponentProvider(
                MobileShopLibrary::class.java,
                mobileShopLibraryProvider ?: { RenteroLibraryInternal.mobileShopLibrary }
            )

            val mobileShopLibraryToken = ComponentProviderBuilder(MobileShopLibrary::class.java)

            // Resolves the registered MobileShopLibrary and casts it; any other implementation
            // causes ClassCastException.
            MobileShopComponentLocator.setComponentProvider(
                MobileShopLibraryImpl::class.java
            ) { context: Context ->
                MobileShopComponentLocator.getComponent(
                    context,
                    mobileShopLibraryToken
                ) as MobileShopLibraryImpl
            }

            val mobileShopLibraryImplToken = ComponentProviderBuilder(MobileShopLibraryImpl::class.java)

            // Reads mainComponent from the resolved implementation, so that implementation must
            // already be initialized.
            MobileShopComponentLocator.setComponentProvider(
                MainComponent::class.java
            ) { context: Context ->
                MobileShopComponentLocator.getComponent(
                    context,
                    mobileShopLibraryImplToken
                ).mainComponent
            }

            val mainToken = ComponentProviderBuilder(MainComponent::class.java)

            // Each of the three UI components below is obtained from the main component resolved
            // through mainToken.
            MobileShopComponentLocator.setComponentProvider(
                TicketRenderingComponent::class.java
            ) { context ->
                MobileShopComponentLocator.getComponent(context, mainToken).getTicketRenderingComponent()
            }

            MobileShopComponentLocator.setComponentProvider(
                SubscriptionUiComponent::class.java
            ) { context ->
                MobileShopComponentLocator.getComponent(context, mainToken).getSubscriptionUiComponent()
            }

            MobileShopComponentLocator.setComponentProvider(
                ExceptionHandlingUiComponent::class.java
            ) { context ->
                MobileShopComponentLocator.getComponent(context, mainToken).getExceptionHandlingUiComponent()
            }
        }
    }
}

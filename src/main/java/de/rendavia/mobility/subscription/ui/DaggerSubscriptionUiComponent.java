/*
 * Builds the object graph for the subscription screens. The nested factory rejects a null context
 * or use-case bundle and passes both to the component implementation, whose constructor wires a
 * chain of providers once. The bundle's use-case getters feed the SubscriptionViewModel factory.
 * That factory is keyed by class in a one-entry map, and the map feeds ViewModelFactory, which is
 * then wrapped as a ViewModelFactory.Factory provider. Each inject call reads that provider and
 * stores the result on the fragment.
 */
package de.rendavia.mobility.subscription.ui;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import dagger.internal.MapFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import de.rendavia.mobility.core.ui.ViewModelFactory;
import de.rendavia.mobility.core.ui.ViewModelFactory_Factory;
import de.rendavia.mobility.core.ui.ViewModelFactory_Factory_Impl;
import de.rendavia.mobility.subscription.api.CancelSubscriptionUseCase;
import de.rendavia.mobility.subscription.api.GetSubscriptionsUseCase;
import de.rendavia.mobility.subscription.api.SubscriptionUseCases;

import java.util.Map;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class DaggerSubscriptionUiComponent {
  private DaggerSubscriptionUiComponent() {
  }

  // Returns a new, stateless factory on every call; the component itself is only built when create
  // runs.
  public static SubscriptionUiComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements SubscriptionUiComponent.Factory {
    @Override
    public SubscriptionUiComponent create(Context context,
        SubscriptionUseCases subscriptionUseCases) {
      // Checking here throws NullPointerException while the component is being built, rather than
      // later when a provider first reads the bundle.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(subscriptionUseCases);
      return new SubscriptionUiComponentImpl(subscriptionUseCases, context);
    }
  }

  // Holds the provider chain built once in initialize; the fields are only assigned there, so
  // every inject call after construction reads the same chain.
  private static final class SubscriptionUiComponentImpl extends SubscriptionUiComponent {
    private final SubscriptionUiComponentImpl subscriptionUiComponentImpl = this;

    private Provider<GetSubscriptionsUseCase> getGetSubscriptionsUseCaseProvider;

    private Provider<CancelSubscriptionUseCase> getCancelSubscriptionUseCaseProvider;

    private Provider<SubscriptionViewModel> subscriptionViewModelProvider;

    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    private ViewModelFactory_Factory viewModelFactoryProvider;

    private Provider<ViewModelFactory.Factory> factoryProvider;

    private SubscriptionUiComponentImpl(SubscriptionUseCases subscriptionUseCasesParam,
        Context contextParam) {

      initialize(subscriptionUseCasesParam, contextParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SubscriptionUseCases subscriptionUseCasesParam,
        final Context contextParam) {
      // These providers keep only the bundle reference and call its getters again on each get(),
      // so no use case is fetched while the component is being wired.
      this.getGetSubscriptionsUseCaseProvider = new GetGetSubscriptionsUseCaseProvider(subscriptionUseCasesParam);
      this.getCancelSubscriptionUseCaseProvider = new GetCancelSubscriptionUseCaseProvider(subscriptionUseCasesParam);
      // create stores the provider references it is given, so both use-case providers must be
      // assigned on the lines above before this call.
      this.subscriptionViewModelProvider = SubscriptionViewModel_Factory.create(getGetSubscriptionsUseCaseProvider, getCancelSubscriptionUseCaseProvider);
      // The view model map holds only SubscriptionViewModel; there are no assisted factories.
      this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1).put(SubscriptionViewModel.class, (Provider) subscriptionViewModelProvider).build();
      // The map provider must already be assigned here for the same reason:
      // ViewModelFactory_Factory receives the reference as it stands at this point.
      this.viewModelFactoryProvider = ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider, MapFactory.emptyMapProvider());
      // Wraps viewModelFactoryProvider as the Provider<ViewModelFactory.Factory> that both inject
      // methods read.
      this.factoryProvider = ViewModelFactory_Factory_Impl.create(viewModelFactoryProvider);
    }

    @Override
    public int getSubscriptionNavGraphId() {
      // Delegates to the module's companion on each call; nothing is cached here.
      return SubscriptionModule.Companion.subscriptionNavGraphId();
    }

    @Override
    public void inject(SubscriptionListFragment fragment) {
      injectSubscriptionListFragment(fragment);
    }

    @Override
    public void inject(SubscriptionDetailFragment fragment) {
      injectSubscriptionDetailFragment(fragment);
    }

    /**
     * Calls factoryProvider.get() once per injected fragment and sets only the
     * viewModelFactoryFactory field, through the members injector's static helper.
     */
    private SubscriptionListFragment injectSubscriptionListFragment(SubscriptionListFragment instance) {
      SubscriptionListFragment_MembersInjector.injectViewModelFactoryFactory(instance, factoryProvider.get());
      return instance;
    }

    private SubscriptionDetailFragment injectSubscriptionDetailFragment(SubscriptionDetailFragment instance) {
      SubscriptionDetailFragment_MembersInjector.injectViewModelFactoryFactory(instance, factoryProvider.get());
      return instance;
    }

    /**
     * Each get() asks the bundle again, and checkNotNullFromComponent throws NullPointerException
     * if the bundle returns null instead of passing the null on.
     */
    private static final class GetGetSubscriptionsUseCaseProvider implements Provider<GetSubscriptionsUseCase> {
      private final SubscriptionUseCases subscriptionUseCases;

      GetGetSubscriptionsUseCaseProvider(SubscriptionUseCases subscriptionUseCases) {
        this.subscriptionUseCases = subscriptionUseCases;
      }

      @Override
      public GetSubscriptionsUseCase get() {
        return Preconditions.checkNotNullFromComponent(subscriptionUseCases.getGetSubscriptionsUseCase());
      }
    }

    private static final class GetCancelSubscriptionUseCaseProvider implements Provider<CancelSubscriptionUseCase> {
      private final SubscriptionUseCases subscriptionUseCases;

      GetCancelSubscriptionUseCaseProvider(SubscriptionUseCases subscriptionUseCases) {
        this.subscriptionUseCases = subscriptionUseCases;
      }

      @Override
      public CancelSubscriptionUseCase get() {
        return Preconditions.checkNotNullFromComponent(subscriptionUseCases.getCancelSubscriptionUseCase());
      }
    }
  }
}

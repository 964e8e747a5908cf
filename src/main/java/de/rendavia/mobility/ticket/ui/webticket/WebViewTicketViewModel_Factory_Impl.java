/*
 * Adapts WebViewTicketViewModel_Factory to the WebViewTicketViewModel.Factory interface. The
 * instance create(handle) forwards the handle to the delegate's get. The static create wraps one
 * new adapter in InstanceFactory, so that Provider returns the same adapter every time it is
 * asked.
 */
package de.rendavia.mobility.ticket.ui.webticket;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WebViewTicketViewModel_Factory_Impl implements WebViewTicketViewModel.Factory {
  private final WebViewTicketViewModel_Factory delegateFactory;

  // Package-private, so code outside this package obtains the adapter only through the static
  // create.
  WebViewTicketViewModel_Factory_Impl(WebViewTicketViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public WebViewTicketViewModel create(SavedStateHandle handle) {
    return delegateFactory.get(handle);
  }

  public static Provider<WebViewTicketViewModel.Factory> create(
      WebViewTicketViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new WebViewTicketViewModel_Factory_Impl(delegateFactory));
  }
}

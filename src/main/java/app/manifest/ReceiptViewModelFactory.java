/*
 * Creates a new ReceiptViewModel on each get() call. It uses the current ManifestData from the
 * manifest provider, a fresh CoroutineDispatchers instance and a ReceiptRequestHandler taken from
 * the session provider. The tracker passed to the constructor is not kept.
 */
package app.manifest;

import app.cookie.SessionProvider;
import de.rendavia.mticket.model.manifest.ManifestData;
import de.rendavia.mticket.model.manifest.ManifestProvider;
import dispatch.CoroutineDispatchers;
import inject.ObjectFactory;
import receipt.ReceiptRequestHandler;
import tracking.Tracker;

public final class ReceiptViewModelFactory implements ObjectFactory
{
  private final ManifestProvider manifestProvider;
  private final SessionProvider settingsProvider;
  
  public ReceiptViewModelFactory(ManifestProvider manifestProvider, Tracker tracker, SessionProvider settingsProvider)
  {
    this.manifestProvider = manifestProvider;
    this.settingsProvider = settingsProvider;
  }
  
  @Override
  public final Object get()
  {
    ManifestData manifest = (ManifestData)this.manifestProvider.get();
    // A separate dispatchers object is built for each view model instead of being shared.
    CoroutineDispatchers dispatchers = new CoroutineDispatchers();
    // The provider's result is cast. A value of another type fails here with ClassCastException.
    ReceiptRequestHandler handler = (ReceiptRequestHandler)this.settingsProvider.get();
    return new ReceiptViewModel(manifest, dispatchers, handler);
  }
}

/*
 * Sets the shared preferences wrapper, the email request handler and the coroutine scope on an
 * existing ResubmitMailAction. The injector stores three providers, and injectMembers asks each
 * one for a value once per call and assigns it through the matching static inject method, in the
 * order preferences, request handler, scope.
 */
package de.rendavia.mticket.dialog;

import dagger.MembersInjector;

import de.rendavia.mobileservice.customer.email.EmailRequestHandler;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ResubmitMailAction_MembersInjector implements MembersInjector<ResubmitMailAction> {
  private final Provider<SharedPrefsWrapper> sharedPrefsProvider;

  private final Provider<EmailRequestHandler> requestHandlerProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public ResubmitMailAction_MembersInjector(
      Provider<SharedPrefsWrapper> sharedPrefsProvider,
      Provider<EmailRequestHandler> requestHandlerProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.requestHandlerProvider = requestHandlerProvider;
    this.scopeProvider = scopeProvider;
  }

  public static MembersInjector<ResubmitMailAction> create(
      Provider<SharedPrefsWrapper> sharedPrefsProvider,
      Provider<EmailRequestHandler> requestHandlerProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new ResubmitMailAction_MembersInjector(sharedPrefsProvider, requestHandlerProvider, scopeProvider);
  }

  /**
   * createFromIdentifier builds ResubmitMailAction from a Context alone, so these three fields are
   * set only after this method has run on the instance.
   */
  @Override
  public void injectMembers(ResubmitMailAction instance) {
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectRequestHandler(instance, requestHandlerProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  public static void injectSharedPrefs(ResubmitMailAction instance,
      SharedPrefsWrapper sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectRequestHandler(ResubmitMailAction instance,
      EmailRequestHandler requestHandler) {
    instance.requestHandler = requestHandler;
  }

  /**
   * Like the other inject methods, this assigns the field directly and stores null if null is
   * passed.
   */
  public static void injectScope(ResubmitMailAction instance, CoroutineScope scope) {
    instance.scope = scope;
  }
}

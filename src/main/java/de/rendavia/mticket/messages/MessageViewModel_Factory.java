/*
 * Supplies MessageViewModel objects for dependency injection from three providers: a message
 * repository, a SharedPrefsWrapper and a Clock. get() asks each provider for a value and hands the
 * values to newInstance. newInstance builds the view model from the repository and the Clock. No
 * instance is cached, so each get() yields a new view model.
 */
package de.rendavia.mticket.messages;

import dagger.internal.Factory;

import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MessageViewModel_Factory implements Factory<MessageViewModel> {
  private final Provider<MessageRepository> messageRepositoryProvider;

  private final Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider;

  // Supplies the Clock, despite its name; newInstance passes that value to the view model as its
  // second constructor argument.
  private final Provider<Clock> networkTimeUtilsProvider;

  public MessageViewModel_Factory(Provider<MessageRepository> messageRepositoryProvider,
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider,
      Provider<Clock> networkTimeUtilsProvider) {
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.sharedPrefsWrapperProvider = sharedPrefsWrapperProvider;
    this.networkTimeUtilsProvider = networkTimeUtilsProvider;
  }

  @Override
  public MessageViewModel get() {
    // The providers are asked in declaration order (repository, shared prefs, clock), so any side
    // effects of creating those values happen in that order.
    return newInstance(messageRepositoryProvider.get(), sharedPrefsWrapperProvider.get(), networkTimeUtilsProvider.get());
  }

  public static MessageViewModel_Factory create(
      Provider<MessageRepository> messageRepositoryProvider,
      Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider,
      Provider<Clock> networkTimeUtilsProvider) {
    return new MessageViewModel_Factory(messageRepositoryProvider, sharedPrefsWrapperProvider, networkTimeUtilsProvider);
  }

  public static MessageViewModel newInstance(MessageRepository messageRepository,
      SharedPrefsWrapper sharedPrefsWrapper, Clock networkTimeUtils) {
    return new MessageViewModel(messageRepository, networkTimeUtils);
  }
}

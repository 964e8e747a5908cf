/*
 * Supplies MessageRepositoryImpl objects for dependency injection. Each get() call pulls a
 * MessageDao from the stored provider and builds a new repository around it. No instance is cached
 * here, so any reuse depends on how the provider and this factory are scoped.
 */
package de.rendavia.mticket.messages;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MessageRepositoryImpl_Factory implements Factory<MessageRepositoryImpl> {
  private final Provider<MessageDao> messageDaoProvider;

  public MessageRepositoryImpl_Factory(Provider<MessageDao> messageDaoProvider) {
    this.messageDaoProvider = messageDaoProvider;
  }

  @Override
  public MessageRepositoryImpl get() {
    return newInstance(messageDaoProvider.get());
  }

  public static MessageRepositoryImpl_Factory create(Provider<MessageDao> messageDaoProvider) {
    return new MessageRepositoryImpl_Factory(messageDaoProvider);
  }

  public static MessageRepositoryImpl newInstance(MessageDao messageDao) {
    return new MessageRepositoryImpl(messageDao);
  }
}

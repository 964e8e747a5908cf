/*
 * Dagger factory that builds a new MessageViewModel on every get(). It takes a MessageRepository
 * from the dependency provider and a Clock from the injected provider.
 */
package de.rendavia.mticket.messages;

import de.rendavia.mticket.common.Clock;

public final class MessageRepositoryProvider implements dagger.internal.Factory {
    private final javax.inject.Provider<Clock> contextProvider;
    private final MessageDependencyProvider repositoryProvider;

    public MessageRepositoryProvider(MessageDependencyProvider messageDependencyProvider, javax.inject.Provider provider) {
        this.repositoryProvider = messageDependencyProvider;
        this.contextProvider = provider;
    }

    @Override
    public final Object get() {
        MessageDependencyProvider messageDependencyProvider = this.repositoryProvider;
        // The cast requires the dependency provider to yield a MessageRepository; anything else
        // throws ClassCastException.
        MessageRepository messageRepository = (MessageRepository) messageDependencyProvider.get();
        Clock clock = this.contextProvider.get();
        return new MessageViewModel(messageRepository, clock);
    }
}

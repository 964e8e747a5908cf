/*
 * Reports each entity event to an event sink as an error, passing the entity's toString and its
 * description to the sink's error method; the listener must be an EventSink or the cast throws.
 */
package app.cookie;

import channel.EventChannel;

import events.EntityCallback;
import events.FavoriteEntity;

public final class ValueEventAdapter implements EntityCallback {
    public final Object listener;

    public ValueEventAdapter(Object obj) {
        this.listener = obj;
    }

    @Override // events.EntityCallback
    public void onEvent(FavoriteEntity favoriteEntity) {
        String name = favoriteEntity.toString();
        String description = favoriteEntity.getDescription();
        EventChannel.EventSink eventSink = (EventChannel.EventSink) this.listener;
        eventSink.error(name, description);
    }
}

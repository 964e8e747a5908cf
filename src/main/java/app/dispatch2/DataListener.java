/*
 * Callback interface for named messages and typed data, both delivered as ByteBuffers.
 */
package app.dispatch2;

import java.nio.ByteBuffer;

public interface DataListener {

    void onMessage(String notificationType, ByteBuffer buffer, int version, long id);

    void onData(int type, ByteBuffer buffer);
}

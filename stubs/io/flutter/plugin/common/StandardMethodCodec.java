// Stand-in for the Flutter embedding (io.flutter), which no package registry serves: only the members this project calls.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Method calls as the list [method, arguments]; a success envelope as [0, result], an error envelope as
 * [1, code, message, details], each written with a StandardMessageCodec.
 */
public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);

    private final StandardMessageCodec messageCodec;

    public StandardMethodCodec(StandardMessageCodec messageCodec) {
        this.messageCodec = messageCodec;
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        // Flutter writes the method name and the arguments as two values one after another, and
        // envelopes as a status byte followed by their values, not as one list as this stub does.
        return messageCodec.encodeMessage(Arrays.asList(methodCall.method, methodCall.arguments));
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        Object decoded = messageCodec.decodeMessage(methodCall);
        if (decoded instanceof List && ((List<?>) decoded).size() == 2 && ((List<?>) decoded).get(0) instanceof String) {
            List<?> list = (List<?>) decoded;
            return new MethodCall((String) list.get(0), list.get(1));
        }
        throw new IllegalArgumentException("Method call corrupted");
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return messageCodec.encodeMessage(Arrays.asList(0, result));
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return messageCodec.encodeMessage(Arrays.asList(1, errorCode, errorMessage, errorDetails));
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        Object decoded = messageCodec.decodeMessage(envelope);
        if (decoded instanceof List) {
            List<?> list = (List<?>) decoded;
            if (list.size() == 2 && Integer.valueOf(0).equals(list.get(0))) {
                return list.get(1);
            }
            if (list.size() == 4 && Integer.valueOf(1).equals(list.get(0))) {
                throw new FlutterException((String) list.get(1), (String) list.get(2), list.get(3));
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }
}

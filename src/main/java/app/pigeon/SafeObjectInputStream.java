/*
 * Object deserialization stream that refuses to resolve any class whose name is not on a fixed
 * allow-list, so reading anything else fails with ClassNotFoundException. Accepted names go
 * through the standard ObjectInputStream lookup.
 */
package app.pigeon;

import app.signet.SetUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Set;

public final class SafeObjectInputStream extends ObjectInputStream {

    // Only lists and strings may be deserialized
    @Override
    protected final Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // The allow-list is rebuilt on every resolveClass call, and names must match exactly,
        // including the nested-class and array forms.
        Set keySet = SetUtils.setOf(new String[]{"java.util.Arrays$ArrayList", "java.util.ArrayList", "java.lang.String", "[Ljava.lang.String;"});
        String name =  desc != null ? desc.getName() : null;
        // A null descriptor or a null name skips the check and goes straight to the default
        // resolution.
        if (name != null && !keySet.contains(name)) {
            throw new ClassNotFoundException(desc.getName());
        }
        return super.resolveClass(desc);
    }

    public SafeObjectInputStream(InputStream inputStream) throws IOException {
        super(inputStream);
    }
}

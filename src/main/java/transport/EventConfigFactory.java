/*
 * Builds a v3.e_2 config on each get() through a fresh builder, registering one entry per
 * priority: DEFAULT with b(30000), HIGHEST with b(1000), and VERY_LOW with b(86400000) plus a
 * DEVICE_IDLE flag set. A new Fa.b_2 clock is attached before the builder produces the result.
 */
package transport;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public final class EventConfigFactory implements r3.b_2 {
    @Override
    public final Object get() {
        Fa.b_2 clock = new Fa.b_2();
        v3.e_2.a_2 builder = new v3.e_2.a_2();
        n3.e_2 defaultPriority = n3.e_2.DEFAULT;
        v3.e_2.b_2.a_2 defaultConfig = v3.e_2.b_2.a();
        defaultConfig.b(30000L);
        defaultConfig.d();
        builder.a(defaultPriority, defaultConfig.a());
        n3.e_2 highestPriority = n3.e_2.HIGHEST;
        v3.e_2.b_2.a_2 highestConfig = v3.e_2.b_2.a();
        highestConfig.b(1000L);
        highestConfig.d();
        builder.a(highestPriority, highestConfig.a());
        n3.e_2 veryLowPriority = n3.e_2.VERY_LOW;
        v3.e_2.b_2.a_2 veryLowConfig = v3.e_2.b_2.a();
        veryLowConfig.b(86400000L);
        veryLowConfig.d();
        v3.e_2.c_2[] flags = {v3.e_2.c_2.DEVICE_IDLE};
        // Copies the one-element flag array into a HashSet and wraps it as unmodifiable before
        // passing it to c().
        veryLowConfig.c(Collections.unmodifiableSet(new HashSet<>(Arrays.asList(flags))));
        builder.a(veryLowPriority, veryLowConfig.a());
        // The clock goes to the builder last, right before b() produces the finished config.
        builder.c(clock);
        return builder.b();
    }
}

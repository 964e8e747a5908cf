package app.gesture;

import annotations.ValueClass;

@ValueClass
public final class PackedFloats {
   public static final int DEFAULT_FLAG = 0;
   /**
    * Both halves hold the NaN bit pattern, for use as an unset marker.
    */
   private static final long NAN_BITS = PackedFloats.packFloats(Float.NaN, Float.NaN);

   public static final long getNanBits() {
      return NAN_BITS;
   }

   // The first value goes into the high 32 bits, the second into the low 32 bits.
   public static long packFloats(float first, float second) {
      // The mask keeps a negative second value from sign-extending over the high half; for example
      // first 1.0f and second 0f give 0x3F80000000000000.
      return (long)Float.floatToRawIntBits(first) << 32 | (long)Float.floatToRawIntBits(second) & 4294967295L;
   }
}

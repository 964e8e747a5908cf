/*
 * Kind 0 formats a time range from two Length values. Any other kind instead calls
 * DescriptorFactory.build with the name held in start, a structured kind, no type parameters and a
 * callback that fills elements from the serializer held in end. The return type is Object because
 * the two kinds produce different results.
 */
package ticketing;

import app.device.Length;
import app.function.Function0;
import app.function.Function1;
import descriptors.Descriptor;
import descriptors.DescriptorBuilder;
import descriptors.DescriptorFactory;
import descriptors.DescriptorKind;
import serializers.DescriptorSerializer;

public final class TimeRangeMessage implements Function0
{
   public final int kind;
   public final Object start;
   public final Object end;

   public TimeRangeMessage(int kind, Object start, Object end)
   {
      this.kind = kind;
      this.start = start;
      this.end = end;
   }

   @Override
   public Object invoke() {
      switch (kind)
      {
         // For lengths printed as A and B this gives "...for time: A- B...", with no space before
         // the dash.
         case 0: return "...for time: " + (Length) start + "- " + (Length) end + "...";

         default: {
            DescriptorKind.Structured structureKind = DescriptorKind.Structured.INSTANCE;
            Descriptor[] typeParameters = new Descriptor[0];

            // Cast once, before the callback is made, so a wrong type in end throws here rather
            // than inside build.
            DescriptorSerializer serializer = (DescriptorSerializer) end;
            // Passed to DescriptorFactory.build as the elements callback; each call hands its
            // builder to the serializer captured above.
            Function1 elementsBuilder = new Function1() {
                @Override
                public Object invoke(Object builder) {
                  return DescriptorSerializer.buildElements(serializer, (DescriptorBuilder) builder);
                }
            };

            return DescriptorFactory.build((String) start, structureKind, typeParameters, elementsBuilder);
         }
      }
   }
}

/*
 * Defers one of three product-related texts until invoke, chosen by kind: the original product, a
 * child-product null check, or a descriptor description.
 */
package ticketing;

import app.function.Function0;
import descriptors.DescriptorNode;

public final class ProductMessage implements Function0
{
   public final int kind;
   public final Object value;

   public ProductMessage(int kind, Object value)
   {
      this.kind = kind;
      this.value = value;
   }

   @Override
   public Object invoke() {
      switch (kind)
      {
         case 0: {
            // Ends with two newlines, so a product printed as P yields "Original product: P"
            // followed by a blank line.
            return "Original product: " + (Product) value + "\n\n";
         }

         case 1: return "tempactivechild !=null ->" + ((ChildProduct) value != null);
         default: return DescriptorNode.describe((DescriptorNode) value);
      }
   }
}

/*
 * Function that builds a log message stating whether product is non-null.
 */
package ticketing.validator;

import ticketing.ChildProduct;

public final class ActiveChildMessage implements Rb.a_2 {
   public final int classId;
   public final ChildProduct product;

   public ActiveChildMessage(ChildProduct product, int classId) {
      this.classId = classId;
      this.product = product;
   }

   @Override
   public final Object invoke() {
      // Both branches return the same text, so classId does not change the result; a null product
      // yields "->false".
      switch (this.classId) {
         case 0:
            return "tempactivechild !=null ->" + (this.product != null);
         default:
            return "tempactivechild !=null ->" + (this.product != null);
      }
   }
}

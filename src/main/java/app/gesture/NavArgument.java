/*
 * Immutable pair of token-result parameters and text layout info, with a shared all-null instance
 * and a copy helper that takes each field either from an existing pair or from a supplied value.
 */
package app.gesture;

import text.TextLayoutInfo;

import token.TokenResultParameters;

import node.NodeParameters;

public final class NavArgument {
   /**
    * Shared instance returned by getEmpty; both fields are null, so callers must null-check both
    * getters on it.
    */
   private static final NavArgument EMPTY = new NavArgument((TokenResultParameters)null, (TextLayoutInfo)null);
   private final TokenResultParameters parameters;
   private final TextLayoutInfo layoutInfo;

   public NavArgument(TokenResultParameters parameters, TextLayoutInfo layoutInfo) {
      this.parameters = parameters;
      this.layoutInfo = layoutInfo;
   }

   // Bit 1 of the mask keeps the source's parameters, bit 2 its layout info.
   public static NavArgument copy(NavArgument source, NodeParameters parameters, TextLayoutInfo layoutInfo, int mask) {
      // Example: mask 2 keeps the supplied parameters but takes the source's layout info; mask 0
      // ignores both source fields.
      TokenResultParameters newParameters = parameters;
      if((mask & 1) != 0) {
         newParameters = source.parameters;
      }

      TextLayoutInfo newLayoutInfo = layoutInfo;
      if((mask & 2) != 0) {
         newLayoutInfo = source.layoutInfo;
      }

      // Dereferences source, so a null source throws NullPointerException even when mask is 0 and
      // no field was read from it.
      source.getClass();
      return new NavArgument(newParameters, newLayoutInfo);
   }

   public static final NavArgument getEmpty() {
      return EMPTY;
   }

   public final TokenResultParameters getParameters() {
      return this.parameters;
   }

   public final TextLayoutInfo getLayoutInfo() {
      return this.layoutInfo;
   }
}

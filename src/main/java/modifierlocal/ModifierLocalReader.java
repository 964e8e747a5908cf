/*
 * Resolves a modifier-local value for a key by walking outward from this node: first the nodes
 * reached from this reader's own node, then each ancestor's node chain, visiting only nodes whose
 * u1() has bit 32. The first ModifierLocalReader whose default provider reports the key supplies
 * the value; delegating nodes are expanded, with extra delegates kept on a stack. If nothing
 * matches, the key's default factory builds the value.
 */
package modifierlocal;

import B0.E_2;

import v0.C_2;
import v0.Y_2;
import v0.j_2;
import v0.k_2;
import v0.l_2;

public interface ModifierLocalReader extends ModifierLocalVisitor, j_2 {
   /**
    * Defaults to the empty provider, which matches no key, so a reader only answers lookups when
    * it overrides this.
    */
   default g0.f_2 getDefaultProvider() {
      return EmptyModifierLocal.EMPTY;
   }

   @Override
   default Object getModifierLocal(ModifierLocalKeyImpl key) {
      // The node must be attached before any walk starts; otherwise the call fails.
      if (!D0().z1()) {
         E_2.d("ModifierLocal accessed from an unattached node");
         throw null;
      }
      if (!D0().z1()) {
         throw new IllegalStateException("visitAncestors called on an unattached node");
      }
      // Starts from w1() of this reader's node and later advances through w1() again.
      X.f_2.c_2 curNode = D0().w1();
      C_2 parentNode = k_2.f(this);

      // walk up the ancestors and their delegates looking for a provider of the key
      while (parentNode != null) {
         // Skips the whole scan of this holder's nodes when its aggregate check lacks bit 32.
         if ((Ed.a_2.a(parentNode) & 32) != 0) {
            for (; curNode != null; curNode = curNode.w1()) {
               if ((curNode.u1() & 32) != 0) {
                  X.f_2.c_2 node = curNode;
                  N.b_2 stack = null;

                  while (node != null) {
                     if (node instanceof ModifierLocalReader) {
                        ModifierLocalReader reader = (ModifierLocalReader) node;
                        // Stops at the first matching provider, so a nearer reader shadows farther
                        // ones for the same key.
                        if (reader.getDefaultProvider().a(key)) {
                           return reader.getDefaultProvider().c(key);
                        }
                     } else if ((node.u1() & 32) != 0 && node instanceof l_2) {
                        X.f_2.c_2 delegate = ((l_2) node).S1();
                        int delegateCount = 0;

                        for (; delegate != null; delegate = delegate.q1()) {
                           if ((delegate.u1() & 32) != 0) {
                              ++delegateCount;
                              // The first matching delegate replaces node directly, avoiding the
                              // stack for the common single-delegate case.
                              if (delegateCount == 1) {
                                 node = delegate;
                              } else {
                                 if (stack == null) {
                                    // The stack is created only once a second matching delegate
                                    // appears, with room for 16 entries to start.
                                    stack = new N.b_2<>(new X.f_2.c_2[16]);
                                 }

                                 // Moves the first delegate, still held in node, onto the stack so
                                 // it is not lost once a second one is found.
                                 if (node != null) {
                                    stack.d(node);
                                    node = null;
                                 }

                                 stack.d(delegate);
                              }
                           }
                        }

                        // With exactly one delegate, the loop continues on it without popping;
                        // with none or several, the next pending node comes from the stack.
                        if (delegateCount == 1) {
                           continue;
                        }
                     }

                     // k_2.b yields the next pending node, and the loop ends when it gives null.
                     node = k_2.b(stack);
                  }
               }
            }
         }

         // Moves to the next holder through e0(); its node chain, when present, becomes the new
         // starting point.
         parentNode = parentNode.e0();
         if (parentNode != null) {
            Y_2 nodes = parentNode.a0();
            if (nodes != null) {
               curNode = nodes.l();
               continue;
            }
         }

         // Clearing curNode makes the next iteration scan nothing for a holder that has no node
         // chain.
         curNode = null;
      }

      // Reached only when no ancestor provides the key.
      return key.getDefaultFactory().invoke();
   }
}

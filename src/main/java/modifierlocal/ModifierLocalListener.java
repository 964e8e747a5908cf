/*
 * Node element that accepts a ModifierLocalVisitor through visit.
 */
package modifierlocal;

public interface ModifierLocalListener extends X.f_2.b_2 {
   void visit(ModifierLocalVisitor visitor);
}

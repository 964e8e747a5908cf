/*
 * Declares lookup of a modifier-local value by its ModifierLocalKeyImpl.
 */
package modifierlocal;

public interface ModifierLocalVisitor {
   Object getModifierLocal(ModifierLocalKeyImpl key);
}

/*
 * Pairs a ModifierLocalKeyImpl with the value bound to it.
 */
package modifierlocal;

public interface ModifierLocalKey<T> extends X.f_2.b_2 {
   ModifierLocalKeyImpl<T> getKey();

   T getValue();
}

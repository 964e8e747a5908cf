/*
 * Extends f0_2 with b, taking a Throwable to a boolean, and getParent.
 */
package dc;

@Db.e_2
public interface q_2 extends f0_2 {
    boolean b(Throwable cause);

    z0_2 getParent();
}

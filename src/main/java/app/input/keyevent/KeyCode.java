/*
 * Wraps a long key value in KeyCode and exposes twelve named long constants. The static
 * initializer computes each constant once, when the class loads, from z_2.a of an int. The getters
 * return those stored values and never call z_2.a again. box creates a wrapper, and equality,
 * hashing and text all use only the stored long.
 */
package app.input.keyevent;

import E2.z_2;

import Ha.m1_2;

@Qb.a_2
public final class KeyCode {
    /**
     * The only instance state; equals, hashCode and toString read nothing else.
     */
    private final long code;
    /**
     * Fixed at 0 and public, unlike the private long constants, which need getters.
     */
    public static final int UNSPECIFIED;
    /**
     * Each of the twelve constants here is assigned exactly once in the static block and read only
     * through its own getter.
     */
    private static final long keyBack;
    private static final long keyDpadUp;
    private static final long keyDpadDown;
    private static final long keyDpadLeft;
    private static final long keyDpadRight;
    private static final long keyDpadCenter;
    private static final long keyBackspace;
    private static final long keyEnter;
    private static final long keyEscape;
    private static final long keyDelete;
    private static final long keyHome;
    private static final long keyMenu;

    static {
        // Runs once when the class is initialized; statements run top to bottom, so z_2.a and
        // m1_2.b are called in the order written.
        UNSPECIFIED = 0;
        z_2.a(0);
        z_2.a(1);
        z_2.a(2);
        z_2.a(3);
        // keyBack holds z_2.a(4); the other named constants below likewise hold z_2.a of the int
        // beside them, for example keyEnter gets z_2.a(66).
        keyBack = z_2.a(4);
        m1_2.b(259, 260, 261, 262, 263);
        m1_2.b(280, 281, 282, 283, 5);
        z_2.a(6);
        keyDpadUp = z_2.a(19);
        keyDpadDown = z_2.a(20);
        keyDpadLeft = z_2.a(21);
        keyDpadRight = z_2.a(22);
        keyDpadCenter = z_2.a(23);
        m1_2.b(268, 269, 270, 271, 24);
        m1_2.b(25, 26, 27, 28, 7);
        m1_2.b(8, 9, 10, 11, 12);
        m1_2.b(13, 14, 15, 16, 81);
        m1_2.b(69, 17, 70, 18, 29);
        m1_2.b(30, 31, 32, 33, 34);
        m1_2.b(35, 36, 37, 38, 39);
        m1_2.b(40, 41, 42, 43, 44);
        m1_2.b(45, 46, 47, 48, 49);
        m1_2.b(50, 51, 52, 53, 54);
        m1_2.b(55, 56, 57, 58, 59);
        z_2.a(60);
        keyBackspace = z_2.a(61);
        z_2.a(62);
        z_2.a(63);
        z_2.a(64);
        z_2.a(65);
        keyEnter = z_2.a(66);
        z_2.a(67);
        z_2.a(112);
        keyEscape = z_2.a(111);
        m1_2.b(113, 114, 115, 116, 117);
        m1_2.b(118, 119, 120, 121, 122);
        m1_2.b(123, 124, 277, 278, 279);
        m1_2.b(68, 71, 72, 76, 73);
        m1_2.b(74, 75, 77, 78, 79);
        z_2.a(80);
        z_2.a(82);
        z_2.a(83);
        z_2.a(84);
        keyDelete = z_2.a(92);
        keyHome = z_2.a(93);
        m1_2.b(94, 95, 96, 97, 98);
        m1_2.b(99, 100, 101, 102, 103);
        m1_2.b(104, 105, 106, 107, 108);
        m1_2.b(109, 110, 188, 189, 190);
        m1_2.b(191, 192, 193, 194, 195);
        m1_2.b(196, 197, 198, 199, 200);
        m1_2.b(201, 202, 203, 125, 131);
        m1_2.b(132, 133, 134, 135, 136);
        m1_2.b(137, 138, 139, 140, 141);
        m1_2.b(142, 143, 144, 145, 146);
        m1_2.b(147, 148, 149, 150, 151);
        m1_2.b(152, 153, 154, 155, 156);
        z_2.a(157);
        z_2.a(158);
        z_2.a(159);
        keyMenu = z_2.a(160);
        m1_2.b(161, 162, 163, 126, 127);
        m1_2.b(85, 86, 130, 87, 88);
        m1_2.b(89, 90, 128, 222, 129);
        m1_2.b(226, 272, 273, 274, 275);
        m1_2.b(91, 164, 165, 166, 167);
        m1_2.b(168, 169, 170, 171, 172);
        m1_2.b(173, 174, 175, 176, 177);
        m1_2.b(178, 179, 180, 181, 182);
        m1_2.b(183, 184, 185, 186, 187);
        m1_2.b(204, 205, 206, 207, 208);
        m1_2.b(209, 210, 211, 212, 213);
        m1_2.b(214, 215, 216, 217, 218);
        m1_2.b(219, 220, 221, 223, 224);
        m1_2.b(276, 225, 229, 230, 231);
        m1_2.b(232, 233, 234, 235, 236);
        m1_2.b(237, 238, 239, 240, 241);
        m1_2.b(242, 243, 244, 245, 246);
        m1_2.b(247, 248, 249, 250, 251);
        m1_2.b(252, 253, 254, 255, 256);
        m1_2.b(257, 258, 264, 265, 266);
        m1_2.b(267, 284, 285, 286, 287);
        z_2.a(288);
    }

    /**
     * Private, so box is the only way to make an instance.
     */
    private KeyCode(long j) {
        this.code = j;
    }

    /**
     * Returns the value fixed at class initialization; the getters below follow the same pattern
     * and return a raw long, not a KeyCode.
     */
    public static final long getKeyBack() {
        return keyBack;
    }

    public static final long getKeyDpadCenter() {
        return keyDpadCenter;
    }

    public static final long getKeyDpadUp() {
        return keyDpadUp;
    }

    public static final long getKeyDpadLeft() {
        return keyDpadLeft;
    }

    public static final long getKeyDpadRight() {
        return keyDpadRight;
    }

    public static final long getKeyDpadDown() {
        return keyDpadDown;
    }

    public static final long getKeyEnter() {
        return keyEnter;
    }

    public static final long getKeyEscape() {
        return keyEscape;
    }

    public static final long getKeyMenu() {
        return keyMenu;
    }

    public static final long getKeyHome() {
        return keyHome;
    }

    public static final long getKeyDelete() {
        return keyDelete;
    }

    public static final long getKeyBackspace() {
        return keyBackspace;
    }

    /**
     * Allocates a new wrapper on each call, so two boxes of the same value are equal by equals but
     * are not the same object.
     */
    public static final KeyCode box(long j) {
        return new KeyCode(j);
    }

    /**
     * Static comparison of two raw values, usable without boxing; box(j).equals(box(j2)) gives the
     * same answer.
     */
    public static final boolean equalsImpl(long j, long j2) {
        return j == j2;
    }

    @Override
    public final boolean equals(Object obj) {
        // False for null or for any object that is not a KeyCode; otherwise it compares the stored
        // longs, so box(5).equals(box(5)) is true.
        return (obj instanceof KeyCode) && this.code == ((KeyCode) obj).code;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, since equal codes give equal Long.hashCode results.
        return Long.hashCode(this.code);
    }

    @Override
    public final String toString() {
        // For example, box(7) prints as "Key code: 7".
        return "Key code: " + this.code;
    }
}

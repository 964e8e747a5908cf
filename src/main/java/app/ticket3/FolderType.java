/*
 * Three folder kinds, each carrying one distinct bit, so several can be combined in one int mask.
 */
package app.ticket3;

public enum FolderType implements ValueHolder {
    Active(1),
    Historic(2),
    Future(4);

    public static final Companion Companion = new Companion();
    private static final kotlin.enums.EnumEntries<FolderType> ALL_TYPES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final int flag;

    public static final class Companion {
    }

    FolderType(int flag) {
        this.flag = flag;
    }

    public static kotlin.enums.EnumEntries<FolderType> getAll() {
        return ALL_TYPES;
    }

    /**
     * True when the masks share a bit: matches(5) holds for Active and Future but not for
     * Historic.
     */
    public final boolean matches(int flags) {
        return (this.flag & flags) != 0;
    }

    @Override
    public final int getValue() {
        return this.flag;
    }
}

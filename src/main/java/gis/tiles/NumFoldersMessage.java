/*
 * No string is built until invoke runs; a count of 3 gives "numFolders 3".
 */
package gis.tiles;

public final class NumFoldersMessage implements kotlin.jvm.functions.Function0 {
    public final int numFolders;

    public NumFoldersMessage(int numFolders) {
        this.numFolders = numFolders;
    }

    @Override
    public final Object invoke() {
        return "numFolders " + this.numFolders;
    }
}

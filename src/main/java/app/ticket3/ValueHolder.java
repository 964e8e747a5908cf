/*
 * A single int value; FolderType returns its flag bit here.
 */
package app.ticket3;

public interface ValueHolder {
    int getValue();
}

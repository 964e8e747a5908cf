/*
 * Sequence over one string; each iterator call makes a new TextIterator, so the text can be walked
 * more than once.
 */
package app.text2;

import java.util.Iterator;

import sequences.Sequence;

public final class StringIterable implements Sequence<String> {
    final String text;

    public StringIterable(String str) {
        this.text = str;
    }

    @Override
    public final Iterator<String> iterator() {
        return new TextIterator(this.text);
    }
}

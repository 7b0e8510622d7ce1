/*
 * Joins a collection's items into a StringBuilder with a fixed delimiter between them. As an emoji
 * process callback it also tests whether a span of text equals that delimiter and marks the span's
 * flags when it does. The delimiter is the only state, and both uses read it.
 */
package app.media;

import android.text.TextUtils;

import emoji.GlyphInfo;
import emoji.ProcessCallback;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.Objects;

public final class DelimitedJoiner implements ProcessCallback {
    public final String delimiter;

    public DelimitedJoiner(String delimeter, boolean isLast) {
        this.delimiter = delimeter;
    }

    public DelimitedJoiner(String delimiter) {
        delimiter.getClass();
        this.delimiter = delimiter;
    }

    @Override
    public Object self() {
        return this;
    }

    /**
     * The first item goes in bare and each later item is preceded by the delimiter, so items a, b,
     * c with "," give "a,b,c"; an empty collection appends nothing and a null item throws
     * NullPointerException.
     */
    public void appendJoined(StringBuilder stringBuilder, AbstractCollection parts) {
        Iterator iterator = parts.iterator();
        try {
            if (iterator.hasNext()) {
                Object part = iterator.next();

                Objects.requireNonNull(part);
                ((Appendable) stringBuilder).append(part instanceof CharSequence ? (CharSequence) part : part.toString());
                while (iterator.hasNext()) {
                    ((Appendable) stringBuilder).append((CharSequence) (delimiter));
                    Object part2 = iterator.next();

                    Objects.requireNonNull(part2);
                    ((Appendable) stringBuilder).append(part2 instanceof CharSequence ? (CharSequence) part2 : part2.toString());
                }
                return;
            }
            return;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final boolean matchesSeparator(CharSequence sequence, int start, int end, GlyphInfo state) {
        // A span that differs from the delimiter returns true and leaves the flags untouched.
        if (!TextUtils.equals(sequence.subSequence(start, end), delimiter)) {
            return true;
        }

        // keep the glyph bits and mark the span as excluded
        state.flags = (state.flags & 3) | 4;
        // The mask keeps only bits 0 and 1, so flags 9 become (9 & 3) | 4 = 5 before false is
        // returned.
        return false;
    }
}

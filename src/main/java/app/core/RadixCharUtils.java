/*
 * Small character checks: radix range validation, decimal digit parsing, optionally
 * case-insensitive character equality and a broad whitespace test.
 */
package app.core;

import app.jalririx.admin.SpacerHelper;

public abstract class RadixCharUtils {
    public static void checkRadix(int radix) {
        // Accepts 2 through 36 inclusive; 1 or 37 throws.
        if (2 > radix || radix >= 37) {
            throw new IllegalArgumentException(SpacerHelper.messageBuilder(radix, "radix ", " was not in valid range ").append(new ee.e_2(2, 36, 1)).toString());
        }
    }

    public static int digitValue(char ch) {
        // Character.digit returns -1 for non-digits and also accepts non-ASCII decimal digits, so
        // those parse too.
        int digit = Character.digit((int) ch, 10);
        if (digit < 0) {
            throw new IllegalArgumentException("Char " + ch + " is not a decimal digit");
        }
        return digit;
    }

    public static final boolean charsMatch(char char1, char char2, boolean ignoreCase) {
        if (char1 == char2) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        // Comparing the uppercase forms, then the lowercase of those, covers letters whose case
        // mappings are not symmetric.
        char upperCase = Character.toUpperCase(char1);
        char upperCase2 = Character.toUpperCase(char2);
        return upperCase == upperCase2 || Character.toLowerCase(upperCase) == Character.toLowerCase(upperCase2);
    }

    public static boolean isWhitespaceOrSpace(char ch) {
        // isSpaceChar adds Unicode space separators such as the no-break space, which isWhitespace
        // rejects.
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }
}

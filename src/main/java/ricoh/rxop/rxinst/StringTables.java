/*
 * Maps an input string to a paired string by linear search in one of three two-column tables,
 * where column 1 holds the key and column 0 the result. Every table cell and the fallback value
 * are computed once, at class initialization, by passing a literal through xorToChars and then
 * charsToString. Each lookup returns the fallback emptyText for null input or when no row matches,
 * and returns "" for empty input.
 */
package ricoh.rxop.rxinst;

final class StringTables {
    /**
     * True only for a non-null zero-length string, because calling equals on the literal makes a
     * null argument yield false.
     */
    static boolean isEmpty(String string) { return "".equals(string); }

    /**
     * Scans nameTable rows in order and returns column 0 of the first row whose column 1 equals
     * canon, so if two rows share a key, the later row is never returned.
     */
    static String lookupName(String canon) {
        // This fallback is what callers get for null input and for a key that matches no row.
        String name = emptyText;
        if (canon != null) {
            // Empty input is answered here, before the scan, so it never reaches any table row.
            if ("".equals(canon)) {
                name = "";
            } else {
                for (int i = 0; i < nameTable.length; ++i)
                    if (canon.equals(nameTable[i][1])) {
                        name = nameTable[i][0];
                        break;
                    }
            }
        }
        return name;
    }

    /**
     * Same scheme as lookupName, applied to aliasTable: first match wins, with emptyText for null
     * or unmatched input and "" for empty input.
     */
    static String lookupAlias(String name) {
        String alias = emptyText;
        if (name != null) {
            if ("".equals(name)) {
                alias = "";
            } else {
                for (int i = 0; i < aliasTable.length; ++i)
                    if (name.equals(aliasTable[i][1])) {
                        alias = aliasTable[i][0];
                        break;
                    }
            }
        }
        return alias;
    }

    /**
     * Same scheme as lookupName, applied to codeTable.
     */
    static String lookupCode(String label) {
        String code = emptyText;
        if (label != null) {
            if ("".equals(label)) {
                code = "";
            } else {
                for (int i = 0; i < codeTable.length; ++i)
                    if (label.equals(codeTable[i][1])) {
                        code = codeTable[i][0];
                        break;
                    }
            }
        }
        return code;
    }

    /**
     * Each row is {result, key}, matching the column order the lookup methods read.
     */
    private static final String[][] nameTable = {
        { xorString(""), "" },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") }
    };

    private static final String[][] aliasTable = {
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") }
    };

    private static final String[][] codeTable = {
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") },
        { xorString(""), xorString("") }
    };

    /**
     * Declared after the tables, so it is assigned after them during class initialization; the
     * lookup methods only read it once initialization has finished.
     */
    private static final String emptyText = charsToString(xorToChars(""));

    // Decodes an obfuscated string constant.
    private static String xorString(String encoded) {
        return charsToString(xorToChars(encoded));
    }

    /**
     * Changes only a one-element array, XORing its single char with 0x47; arrays of any other
     * length, including empty ones, are returned untouched.
     */
    private static char[] xorToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x47;
        return chars;
    }

    /**
     * XORs each char in place with a key chosen by index mod 5, cycling 64, 30, 6, 107, 71. For
     * example, index 7 gives 7 % 5 = 2, so key 6. After xorToChars, a one-char literal is XORed
     * with 0x47 and then 64 at index 0, a net XOR of 7.
     */
    private static String charsToString(char[] encoded) {
        int i = 0;
        while (i < encoded.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 71;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ key);
            ++i;
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(encoded).intern();
    }

}

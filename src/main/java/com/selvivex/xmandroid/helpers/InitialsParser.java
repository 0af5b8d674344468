/*
 * Builds up to two upper-case initials from a name by splitting it on whitespace.
 */
package com.selvivex.xmandroid.helpers;

import java.util.Locale;

/**
 * Initials of a name: the first letters of its first and last words, upper-cased ("jane van doe"
 * gives "JD", "Jane" gives "J"). A null or blank name gives "".
 */
public class InitialsParser {
    public static String getInitials(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        String[] words = name.trim().split("\\s+");
        // offsetByCodePoints takes the whole first code point, so a letter stored as a surrogate
        // pair is not split in half.
        String initials = words[0].substring(0, words[0].offsetByCodePoints(0, 1));
        if (words.length > 1) {
            String last = words[words.length - 1];
            initials += last.substring(0, last.offsetByCodePoints(0, 1));
        }
        return initials.toUpperCase(Locale.getDefault());
    }
}

/*
 * Builds record-style hash codes and strings from a class, an array of field values, and
 * semicolon-separated field names.
 */
package com.selvivex.xmandroid.activities.call;

import java.util.Arrays;

public final class RecordMethods {

    /**
     * An empty values array hashes to 1, giving 31 plus the class hash; int overflow wraps
     * silently.
     */
    public static int recordHash(final Class<?> schema, final Object[] values) {
        return Arrays.hashCode(values) * 31 + schema.hashCode();
    }

    /**
     * Pairs the i-th name with values[i]: names "x;y", values {1, 2} and class Point give
     * "Point[x=1, y=2]". Values beyond the names are ignored, and fewer values than names throws.
     */
    public static String recordToString(final Object[] values,
                                        final Class<?> schema,
                                        final String names) {
        final String[] namesA =
                names.length() == 0
                        ? new String[0]
                        : names.split(";"); // splitting an empty string would yield one empty name
        final StringBuilder sb = new StringBuilder();
        sb.append(schema.getSimpleName()).append("[");
        for (int i = 0; i < namesA.length; i++) {
            sb.append(namesA[i]).append("=").append(values[i]);
            if (i != namesA.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}

/*
 * Static helpers that hand a record's type, component values and component names to RecordMethods
 * for its hash code and its text form.
 */
package com.selvivex.xmandroid.activities.call;

public final class CallActivity$$ExternalSyntheticBackport0 {
    public static int m(Class<?> schema, Object[] values) {
        return RecordMethods.recordHash(schema, values);
    }

    public static String m(Object[] values, Class<?> schema, String names) {
        return RecordMethods.recordToString(values, schema, names);
    }
}

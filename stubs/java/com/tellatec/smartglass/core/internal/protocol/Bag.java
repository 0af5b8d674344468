// Stand-in for the Tellatec smart-glass SDK (not served by any registry): a message from the glasses, as keyed values.
package com.tellatec.smartglass.core.internal.protocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class Bag {
    public enum Key {
        TOUCH_GESTURE, TOUCH_MOTION,
        CAMERA_BARCODE_VALUE, CAMERA_BARCODE_DATA, CAMERA_BARCODE_FORMAT, CAMERA_BARCODE_POINT
    }

    private final Map<Key, List<Object>> mValues = new EnumMap<>(Key.class);

    /** Adds a value; a key may hold several (e.g. the corner points of a barcode). */
    public Bag add(Key key, Object value) {
        mValues.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        return this;
    }

    /** The first value of the key, or null. */
    public Object get(Key key) {
        List<Object> values = mValues.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The first value of the key, or {@code fallback} when it is missing or of another type. */
    @SuppressWarnings("unchecked")
    public <T> T get(Key key, T fallback) {
        Object value = get(key);
        return value != null && fallback.getClass().isInstance(value) ? (T) value : fallback;
    }

    @SuppressWarnings("unchecked")
    public <T> Collection<T> getAll(Key key) {
        List<Object> values = mValues.get(key);
        return values == null ? new ArrayList<>() : new ArrayList<>((Collection<T>) values);
    }
}

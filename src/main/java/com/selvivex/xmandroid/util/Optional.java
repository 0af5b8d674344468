/*
 * A null-free optional value whose presence check also treats a disposed NativeClass as absent.
 * This lets a wrapper outlive the object it holds without handing that object out.
 */
package com.selvivex.xmandroid.util;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;

import java.util.NoSuchElementException;
import java.util.Objects;

public class Optional<T> {
    private T value;

    private Optional() {
        value = null;
    }

    private Optional(T value) {
        // of(null) throws NullPointerException from requireNonNull; empty() is the way to build an
        // absent value.
        this.value = Objects.requireNonNull(value);
    }

    public static <T> Optional<T> empty() {
        return new Optional<>();
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    /**
     * Presence is rechecked on every call. A NativeClass value counts as present only until
     * isDisposed returns true, so the same Optional can turn empty later.
     */
    public boolean isPresent() {
        if (value != null) {
            if (value instanceof NativeClass)
                return !((NativeClass) value).isDisposed();
            return true;
        } else {
            return false;
        }
    }

    public void ifPresent(Action<T> function) {
        if (this.isPresent()) {
            function.apply(value);
        }
    }

    /**
     * Runs exactly one of the two callbacks, chosen by the same presence check.
     */
    public void ifPresentOrElse(Action<T> function, Runnable runnable) {
        if (this.isPresent()) {
            function.apply(value);
        } else runnable.run();
    }

    /**
     * Throws NoSuchElementException when the value is absent or when the held NativeClass has been
     * disposed.
     */
    public T get() {
        if (isPresent()) {
            return this.value;
        }

        throw new NoSuchElementException("No value present");
    }

    public interface Action<T> {
        void apply(T value);
    }
}

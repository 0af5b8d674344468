/*
 * Generic single-method contract in which create returns a value of type T.
 */
package com.selvivex.xmandroid.factories;

public interface Factory<T> {
    T create();
}

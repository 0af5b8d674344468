/*
 * Contract for a presenter that receives the view it drives.
 */
package com.selvivex.xmandroid.injection;

public interface Presenter<V> {
    void setView(V view);
}

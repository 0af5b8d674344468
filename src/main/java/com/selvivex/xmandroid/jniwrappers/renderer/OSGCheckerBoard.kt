/*
 * Creates a renderer layer whose native side is set up in the constructor, with app storage passed
 * to native code.
 */
package com.selvivex.xmandroid.jniwrappers.renderer

import com.selvivex.xmandroid.jniwrappers.AndroidAppStorage

class OSGCheckerBoard(androidAppStorage: AndroidAppStorage) : RendererLayer() {
    init {
        nativeOSGCheckerBoard(androidAppStorage)
    }

    private external fun nativeOSGCheckerBoard(androidAppStorage: AndroidAppStorage)
}

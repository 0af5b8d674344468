/*
 * Declares a single-method interface through which a camera capturer reports its minimum zoom
 * value.
 */
package com.selvivex.xmandroid.interfaces;

public interface CameraVideoCapturerExtension {
    float getMinZoom();
}

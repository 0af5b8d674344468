// Stand-in for the Tellatec smart-glass SDK (not served by any registry): a barcode the glasses' camera decoded.
package com.tellatec.smartglass.core.camera;

import android.graphics.Point;
import android.graphics.Rect;

public abstract class Barcode {
    public abstract String getValue();

    public abstract byte[] getRawData();

    public abstract String getFormat();

    public abstract Point[] getPoints();

    public abstract void getBounds(Rect rect);
}

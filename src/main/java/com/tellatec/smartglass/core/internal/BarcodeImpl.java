/*
 * Holds one barcode read from a protocol Bag event: value, raw bytes, format name and corner
 * points are copied out once in the constructor and then only returned. getBounds derives the
 * smallest rectangle that encloses those points.
 */
package com.tellatec.smartglass.core.internal;

import android.graphics.Point;
import android.graphics.Rect;

import com.tellatec.smartglass.core.camera.Barcode;
import com.tellatec.smartglass.core.internal.protocol.Bag;

import java.util.Collection;

final class BarcodeImpl extends Barcode {

    private final String mValue;
    private final byte[] mData;
    private final String mFormat;
    private final Point[] mPoints;

    /**
     * Missing keys fall back to an empty string or an empty byte array, and the points keep the
     * order getAll returns them in.
     */
    BarcodeImpl(Bag event) {
        super();
        mValue = event.get(Bag.Key.CAMERA_BARCODE_VALUE, "");
        mData = event.get(Bag.Key.CAMERA_BARCODE_DATA, new byte[0]);
        mFormat = event.get(Bag.Key.CAMERA_BARCODE_FORMAT, "");
        Collection<Point> cp = event.getAll(Bag.Key.CAMERA_BARCODE_POINT);
        mPoints = cp.toArray(new Point[cp.size()]);
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public byte[] getRawData() {
        return mData;
    }

    @Override
    public String getFormat() {
        return mFormat;
    }

    @Override
    public Point[] getPoints() {
        return mPoints;
    }

    @Override
    public void getBounds(Rect rect) {
        // Takes the min and max x and y over all points, e.g. (2,5), (8,1), (4,9) give left 2, top
        // 1, right 8, bottom 9; with no points the rect is set empty instead.
        int l = mPoints.length;
        if (l > 0) {
            Point p0 = mPoints[0];
            int left = p0.x, right = p0.x, top = p0.y, bot = p0.y;
            for (int i = 1; i < l; i++) {
                Point p = mPoints[i];
                if (left >= p.x)
                    left = p.x;
                if (right <= p.x)
                    right = p.x;
                if (top >= p.y)
                    top = p.y;
                if (bot <= p.y)
                    bot = p.y;
            }
            rect.set(left, top, right, bot);
        } else {
            rect.setEmpty();
        }
    }

}

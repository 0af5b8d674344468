/*
 * Holds a frame size and a frame rate; two instances are equal when width, height and fps all
 * match.
 */
package com.selvivex.xmandroid.util.video;

import android.util.Size;

public class VideoSize {
    Size mVideoResolution;
    int mFPS;

    public VideoSize(int width, int height, int fps) {
        // The first argument becomes the Size width, so VideoSizeFactory's 144, 256 entry has
        // width 144 and height 256.
        mVideoResolution = new Size(width, height);
        mFPS = fps;
    }

    public int getWidth() {
        return mVideoResolution.getWidth();
    }

    public int getHeight() {
        return mVideoResolution.getHeight();
    }

    public int getFPS() { return mFPS; }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) return false;
        if (this == obj) return true;
        if (obj instanceof VideoSize) {
            VideoSize other = (VideoSize)obj;
            return  getWidth() == other.getWidth() &&
                    getHeight() == other.getHeight() &&
                    getFPS() == other.getFPS();
        }
        return false;
    }

    @Override
    public String toString() {
        // For example, "720x1280 ,FPS: 30".
        return this.getWidth() + "x" + this.getHeight() + " ,FPS: " + this.getFPS();
    }
}

/*
 * Acts as one capturer observer that passes capture callbacks to at most one of several registered
 * video track sources, chosen by an active id. Sources live in a concurrent map keyed by kind, and
 * setActiveVideoTrack picks which one receives callbacks. Each callback reads the active id once
 * into a local, so a concurrent change cannot switch sources partway through a call. Unregistering
 * or disposing also disposes the removed sources.
 */
package com.selvivex.xmandroid.webrtcwrappers;

import com.selvivex.xmandroid.webrtcwrappers.videosources.XMVideoTrackSource;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFrame;

import timber.log.Timber;

public class XMAndroidVideoTrackSourceProxy implements CapturerObserver {

    /**
     * Registering the same kind again replaces the earlier source without disposing it.
     */
    private ConcurrentMap<String, XMVideoTrackSource> mVideoTrackSources = new ConcurrentHashMap<>();
    /**
     * Null means no source is active, and every capturer callback then does nothing.
     */
    private String mActiveVideoSourceId = null;
    private final SurfaceTextureHelper mSurfaceTextureHelper;

    public XMAndroidVideoTrackSourceProxy(SurfaceTextureHelper surfaceTextureHelper) {
        mSurfaceTextureHelper = surfaceTextureHelper;
    }

    public void registerVideoSource(String kind, XMVideoTrackSource videoSource) {
        Timber.d("registerVideoSource: %s", kind);
        mVideoTrackSources.put(kind, videoSource);
    }

    public void unregisterVideoSource(String kind) {
        Timber.d("unregisterVideoSource: %s", kind);
        // The matching source is disposed before it is removed through the iterator. An unknown
        // kind leaves the map unchanged.
        Iterator<Map.Entry<String, XMVideoTrackSource>> iterator = mVideoTrackSources.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, XMVideoTrackSource> entry = iterator.next();
            if (entry.getKey().equals(kind)) {
                Timber.d("unregisterVideoSource (dispose): %s", kind);
                entry.getValue().dispose();
                iterator.remove();
            }
        }
    }

    public XMVideoTrackSource getVideoSource(String kind) {
        // Logs every registered id with its native pointer before the lookup, and returns null
        // when no source is registered for kind.
        Timber.d("getVideoSource: %s. Available sources: ", kind);
        Iterator<Map.Entry<String, XMVideoTrackSource>> iterator = mVideoTrackSources.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, XMVideoTrackSource> entry = iterator.next();
            Timber.d("Video source id: %s. NativePtr: %s", entry.getKey(), entry.getValue().getNativeSource());
        }
        return mVideoTrackSources.get(kind);
    }

    public String getActiveVideoSourceId() {
        return mActiveVideoSourceId;
    }

    public void setActiveVideoTrack(String activeVideoSourceId) {
        if (activeVideoSourceId == null) {
            Timber.d("setActiveVideoTrack: Deactivate our VideoTrackSource");
            mActiveVideoSourceId = null;
        } else {
            Timber.d("setActiveVideoTrack: Activate VideoTrackSource: %s", activeVideoSourceId);
            mActiveVideoSourceId = activeVideoSourceId;
        }
    }

    @Override
    public void onCapturerStarted(boolean b) {
        String activeVideoSourceId = mActiveVideoSourceId;
        if (activeVideoSourceId != null) {
            XMVideoTrackSource videoSource = mVideoTrackSources.get(activeVideoSourceId);
            // Start is forwarded only while the native side reports that the source is not
            // stopped.
            if (videoSource != null && !videoSource.isStopped()) {
                videoSource.getCapturerObserver().onCapturerStarted(b);
            }
        }
    }

    @Override
    public void onCapturerStopped() {
        String activeVideoSourceId = mActiveVideoSourceId;
        if (activeVideoSourceId != null) {
            XMVideoTrackSource videoSource = mVideoTrackSources.get(activeVideoSourceId);
            // Stop is forwarded only when the native side already reports the source as stopped.
            if (videoSource != null && videoSource.isStopped()) {
                videoSource.getCapturerObserver().onCapturerStopped();
            }
        }
    }

    @Override
    public void onFrameCaptured(VideoFrame videoFrame) {
        String activeVideoSourceId = mActiveVideoSourceId;
        if (activeVideoSourceId != null) {
            // Frames reach the active source whatever its stopped state. If the active id has no
            // registered source, the frame is dropped.
            XMVideoTrackSource videoSource = mVideoTrackSources.get(activeVideoSourceId);
            if (videoSource != null) {
                videoSource.getCapturerObserver().onFrameCaptured(videoFrame);
            }
        }
    }

    public void dispose() {
        // Removing entries through unregisterVideoSource during this loop is allowed, because
        // ConcurrentHashMap iterators are weakly consistent and do not throw
        // ConcurrentModificationException.
        for (String key : mVideoTrackSources.keySet()) {
            unregisterVideoSource(key);
        }
        mVideoTrackSources.clear();
    }
}

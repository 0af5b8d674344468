/*
 * Records the projected screen and microphone audio into an MP4 file. Initialisation picks the
 * output file and posts setup to a private handler thread, which builds a muxer and two encoders.
 * Video frames enter through the encoder's input surface and leave through an asynchronous
 * callback. Audio is pushed in by one polling thread and drained by another. Both encoders feed
 * one muxer that starts only after both tracks are added, and track setup and writes are
 * synchronised on the recorder. Stop runs once, joins the audio threads, releases everything, then
 * reports either a saved file or the first stored error on the UI handler.
 */
package com.selvivex.xmandroid.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.SparseIntArray;
import android.view.Surface;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.util.Objects;

import timber.log.Timber;

public class VideoRecorder extends MediaCapture {
    private MediaMuxer mMediaMuxer;
    private MediaCodec mAudioCodec, mVideoCodec;
    private AudioRecorder mAudioRecorder;
    private Surface mVideoInputSurface;
    /**
     * Cleared only by stop. Both audio loops and the video callback poll it, hence volatile. It
     * starts true, so each loop runs as soon as its thread starts.
     */
    private volatile boolean mRunning = true;
    /**
     * Set by addTrack once both tracks exist. Until then writeSampleData drops samples, and stop
     * does not stop the muxer.
     */
    private volatile boolean mMediaMuxerStarted = false;
    /**
     * Presentation time of the next audio block in microseconds. Zero means no block has been
     * queued yet, and the first block seeds it from System.nanoTime.
     */
    private long mAudioPresentationTimeUS;
    private Thread mAudioInputThread, mAudioOutputThread;
    /**
     * First error seen on any thread. If it is set when stop finishes, the file is deleted and
     * onError is sent instead of onVideoSaved.
     */
    private Throwable mPendingExceptions = null;
    /**
     * Maps a Track constant to the muxer's track index; get with a default of -1 detects a track
     * not yet added.
     */
    private SparseIntArray tracks = new SparseIntArray();

    private Handler mUiHandler, mBackgroundHandler;
    private HandlerThread mBackgroundHandlerThread;

    private final static int VIDEO_BIT_RATE = 6000000;
    private final static int VIDEO_FRAME_RATE = 30;
    private final static int AUDIO_BIT_RATE = 128000;

    private final static int TRACK_AUDIO = 0;
    private final static int TRACK_VIDEO = 1;

    private File mFile;
    private final Listener mListener;

    /**
     * Restricts the track arguments of addTrack and writeSampleData to the two constants above.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TRACK_AUDIO, TRACK_VIDEO})
    private @interface Track {
    }


    /**
     * Every callback is delivered through the UI handler passed to the constructor.
     */
    public interface Listener {
        void onVideoSaved(File videoFile);

        void onRecording(boolean recording);

        void onError(Throwable e);
    }

    public VideoRecorder(Context context, AudioRecorder audioRecorder, Listener listener, Handler uiHandler) {
        super(context);
        mListener = listener;
        mUiHandler = uiHandler;
        mAudioRecorder = audioRecorder;
    }

    @Override
    public boolean init(int resultCode, Intent dataIntent) {
        super.init(resultCode, dataIntent);
        setupHandlers("");
        return true;
    }

    public boolean init(MediaProjection mediaProjection, String suffix) {
        super.init(mediaProjection);
        setupHandlers(suffix);
        return true;
    }

    private void setupHandlers(String suffix) {
        // requireNonNull turns a null output path into a NullPointerException here, before any
        // thread is started.
        mFile = new File(Objects.requireNonNull(getOutputPath("mp4", suffix)));
        mBackgroundHandlerThread = new HandlerThread("HandlerThread");
        mBackgroundHandlerThread.start();
        mBackgroundHandler = new Handler(mBackgroundHandlerThread.getLooper());
        // Setup runs later on the background thread, so the encoder surface does not exist yet
        // when init returns.
        mBackgroundHandler.post(() -> setup(mFile));
    }


    private void setup(File file) {
        Timber.d("setup");
        try {
            mMediaMuxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The input surface has to be created after configure and before start, as MediaCodec
            // requires.
            mVideoCodec = createAndConfigureMediaCodec(MediaFormat.MIMETYPE_VIDEO_AVC, getVideoEncoderFormat(mWidth, mHeight), mVideoEncodeCallback);
            mVideoInputSurface = mVideoCodec.createInputSurface();

            // Audio gets no callback; the input thread fills it and the output thread drains it.
            // Its sample rate and channel count come from the recorder, so the encoder matches the
            // PCM it receives.
            mAudioCodec = createAndConfigureMediaCodec(MediaFormat.MIMETYPE_AUDIO_AAC, getAudioEncoderFormat(mAudioRecorder.getOutputSampleRate(), mAudioRecorder.getOutputChannelCount()), null);
            mVideoCodec.start();
            mAudioCodec.start();

            // The threads start only after both codecs are running, because the input loop
            // dequeues codec buffers at once. The recorder is started last.
            createAudioInputThread();
            createAudioOutputThread();
            mAudioRecorder.start();

            // The UI is told only after every step above succeeded. Any exception skips this and
            // goes to handleException, which schedules stop.
            mUiHandler.post(() -> {
                onSurfaceCreated();
                mListener.onRecording(true);
            });
        } catch (Exception e) {
            // The original cause is kept inside a new Exception, which is what onError later
            // receives.
            handleException(new Exception(e));
        }
    }

    /**
     * Stores the error and schedules stop on the background handler. A second error stored before
     * the listener is told is logged and dropped by setPendingException.
     */
    private void handleException(Exception e) {
        setPendingException(e);
        Timber.e(e);
        mBackgroundHandler.post(this::stop);
    }

    @Override
    protected Surface getSurface() {
        // Null until setup has run on the background thread.
        return mVideoInputSurface;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Stop is queued behind setup if setup is still pending. Before init there is no handler,
        // so nothing is stopped.
        if (mBackgroundHandler != null) mBackgroundHandler.post(this::stop);
    }

    public void stop() {
        Timber.d("stop");

        // This guard makes stop run once; later calls from dispose or handleException return here.
        if (!mRunning) return;
        mRunning = false;

        mAudioRecorder.stop();

        // quit drops messages still queued on the background looper, such as stop requests posted
        // by handleException. The message now running, usually this stop, still finishes.
        if (mBackgroundHandlerThread != null) mBackgroundHandlerThread.quit();

        try {
            // Both audio loops test mRunning, so they leave their loops and these joins return. An
            // interruption is stored as the pending error.
            if (mAudioInputThread != null) mAudioInputThread.join();
        } catch (InterruptedException e) {
            Timber.wtf(e);
            setPendingException(e);
        }

        try {
            if (mAudioOutputThread != null) mAudioOutputThread.join();
        } catch (InterruptedException e) {
            Timber.wtf(e);
            setPendingException(e);
        }

        // Codecs are stopped only after their worker threads have exited, so no thread is still
        // dequeuing from them.
        if (mAudioCodec != null) {
            mAudioCodec.stop();
            mAudioCodec.release();
        }

        if (mVideoCodec != null) {
            mVideoCodec.stop();
            mVideoCodec.release();
        }

        // A muxer that never received both tracks was never started, so it is skipped. A failure
        // while stopping becomes the pending error, and the file is then discarded.
        if (mMediaMuxer != null && mMediaMuxerStarted) {
            try {
                mMediaMuxer.stop();
                mMediaMuxer.release();
            } catch (Exception e) {
                Timber.wtf(e);
                setPendingException(e);
            }
        }

        // Any stored error deletes the partial file. Otherwise the file is reported and then
        // registered with the media store.
        mUiHandler.post(() -> {
            mListener.onRecording(false);
            if (mPendingExceptions != null) {
                if (mFile != null) mFile.delete();
                mListener.onError(mPendingExceptions);
            } else {
                mListener.onVideoSaved(mFile);
                addToMediaStore();
            }
        });
    }

    /**
     * Only one pending exception is kept. A second one is logged and dropped instead of replacing
     * the first.
     */
    private synchronized void setPendingException(Exception e) {
        if (mPendingExceptions != null) {
            Timber.w(e, "New exception while pending exception %s present", mPendingExceptions);
            return;
        }
        mPendingExceptions = e;
    }

    /**
     * Producer loop that polls the recorder for PCM blocks and queues them into the audio encoder
     * until stop clears mRunning.
     */
    private void createAudioInputThread() {
        mAudioInputThread = new Thread("AudioInputThread") {
            // Silent block used when the recorder has been quiet. ByteBuffer.allocate zero-fills
            // it, and it is rewound before each reuse.
            private ByteBuffer zeroBuffer = ByteBuffer.allocate(100);
            // Epoch of the last poll that returned audio. Starting at -1 lets silence begin after
            // the first run of empty polls even if no audio ever arrives.
            private long lastAudioEpoch = -1;

            public void run() {
                long epoch = 0;
                while (mRunning) {
                    // Empty polls sleep 5 ms, so silence starts after about 11 empty polls. Once
                    // silence is returned, each silent block is followed by a sleep of one frame
                    // length.
                    ByteBuffer buffer = fillBufferIfNoAudioFor10Epochs(mAudioRecorder.fillAudioRecodingBuffer(), epoch);
                    // An identity check against the shared silent buffer tells synthesized silence
                    // from real audio.
                    if (buffer == zeroBuffer) {
                        encode10msWorthOfAudio(buffer);
                        try {
                            // Sleeping one frame keeps silent blocks at roughly real-time pace,
                            // matching the timestamp step in encode10msWorthOfAudio.
                            Thread.sleep(AudioRecorderImpl.FRAME_SIZE_MS);
                        } catch (InterruptedException ignore) {
                        }
                    } else if (buffer != null) encode10msWorthOfAudio(buffer);
                    else {
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException ignore) {
                        }
                        // Only polls without audio advance the epoch
                        epoch++;
                    }
                }
            }

            // Feeds silence once no audio has arrived for more than 10 empty polls
            private ByteBuffer fillBufferIfNoAudioFor10Epochs(ByteBuffer buffer, long epoch) {
                if (buffer != null) {
                    lastAudioEpoch = epoch;
                    return buffer;
                } else {
                    // Example: audio last seen at epoch 4, so the first silent block comes at
                    // epoch 15. Silence does not advance the epoch, so this test stays true and
                    // silence repeats until real audio resets lastAudioEpoch.
                    if (epoch > lastAudioEpoch + 10) {
                        // put advances the source buffer's position, so rewinding makes each reuse
                        // copy the whole buffer again.
                        zeroBuffer.rewind();
                        return zeroBuffer;
                    }
                    return null;
                }
            }
        };
        mAudioInputThread.start();
    }

    private void encode10msWorthOfAudio(ByteBuffer buffer) {
        // The first block, silent or real, ties the audio timeline to the wall clock in
        // microseconds.
        if (mAudioPresentationTimeUS == 0) mAudioPresentationTimeUS = System.nanoTime() / 1000;

        // Waits up to one frame length, converted from milliseconds to the microsecond timeout
        // MediaCodec takes, for a free input buffer. If none frees up, the block is dropped.
        int inputBufferIndex = mAudioCodec.dequeueInputBuffer(AudioRecorderImpl.FRAME_SIZE_MS * 1000);
        if (inputBufferIndex >= 0) {
            ByteBuffer codecInputBuffer = mAudioCodec.getInputBuffer(inputBufferIndex);
            codecInputBuffer.clear();
            codecInputBuffer.put(buffer);
            mAudioCodec.queueInputBuffer(inputBufferIndex, 0, buffer.capacity(), mAudioPresentationTimeUS, 0);
        }

        // The timestamp advances even when the block was dropped, so audio time keeps pace with
        // wall time. A 10 ms frame would add 10000 µs per block.
        mAudioPresentationTimeUS += AudioRecorderImpl.FRAME_SIZE_MS * 1000;
    }

    /**
     * Drains encoded video. The encoder fills itself from the input surface, so the input-buffer
     * callback has nothing to do.
     */
    private final MediaCodec.Callback mVideoEncodeCallback = new MediaCodec.Callback() {
        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec codec, int index, @NonNull MediaCodec.BufferInfo info) {
            if (!mRunning) return;

            ByteBuffer encodedData = codec.getOutputBuffer(index);
            // Codec-config buffers are skipped because the muxer takes that data from the format
            // given to addTrack. Position and limit restrict the write to the valid bytes.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                if (info.size > 0) {
                    encodedData.position(info.offset);
                    encodedData.limit(info.offset + info.size);
                    writeSampleData(TRACK_VIDEO, encodedData, info);
                }
            }
            codec.releaseOutputBuffer(index, false);
        }

        @Override
        public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
            // Transient codec errors are ignored. Any other error is stored and stops the
            // recording.
            if (!e.isTransient()) handleException(e);
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
            // The encoder reports its output format once it is known, and only then can the video
            // track be added.
            addTrack(TRACK_VIDEO, format);
        }

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
        }
    };

    private void createAudioOutputThread() {
        final MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

        mAudioOutputThread = new Thread("AudioOutputThread") {
            public void run() {
                while (mRunning) {
                    try {
                        // The 10000 µs timeout lets the loop recheck mRunning at least every 10
                        // ms. Negative results other than a format change, such as
                        // try-again-later, just loop.
                        int outputBufferIndex = mAudioCodec.dequeueOutputBuffer(audioBufferInfo, 10000);
                        if (outputBufferIndex >= 0) {
                            ByteBuffer encodedData = mAudioCodec.getOutputBuffer(outputBufferIndex);
                            if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                if (audioBufferInfo.size > 0) {
                                    encodedData.position(audioBufferInfo.offset);
                                    encodedData.limit(audioBufferInfo.offset + audioBufferInfo.size);
                                    writeSampleData(TRACK_AUDIO, encodedData, audioBufferInfo);
                                }
                            }
                            mAudioCodec.releaseOutputBuffer(outputBufferIndex, false);
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // Whichever track is added second starts the muxer.
                            addTrack(TRACK_AUDIO, mAudioCodec.getOutputFormat());
                        }
                    } catch (MediaCodec.CodecException e) {
                        // Transient errors retry. Others report the error and end the thread,
                        // which stop later joins.
                        if (e.isTransient()) continue;
                        handleException(e);
                        break;
                    } catch (Exception e) {
                        handleException(e);
                        break;
                    }
                }
            }
        };
        mAudioOutputThread.start();
    }

    /**
     * Synchronised with writeSampleData because the video callback and the audio output thread
     * both call these. Example: the video format arrives first and gives one track, so samples
     * from either side are dropped until the audio format adds the second track and the muxer
     * starts. A repeat format for the same track throws.
     */
    public synchronized void addTrack(@Track int index, MediaFormat mediaFormat) {
        if (tracks.get(index, -1) != -1) throw new IllegalStateException("Track already added");

        tracks.put(index, mMediaMuxer.addTrack(mediaFormat));
        if (tracks.size() == 2) {
            mMediaMuxer.start();
            mMediaMuxerStarted = true;
        }
    }

    public synchronized void writeSampleData(@Track int index, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (mMediaMuxerStarted) {
            mMediaMuxer.writeSampleData(tracks.get(index), byteBuf, bufferInfo);
        }
    }


    /**
     * Configured as an encoder with no output surface or crypto. A null callback leaves the codec
     * without callbacks.
     */
    private static MediaCodec createAndConfigureMediaCodec(String mimeType, MediaFormat format, MediaCodec.Callback cb) throws Exception {
        MediaCodec codec = MediaCodec.createEncoderByType(mimeType);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.setCallback(cb);
        return codec;
    }


    private static MediaFormat getAudioEncoderFormat(int sampleRate, int channelCount) {
        // AAC-LC at 128 kbit/s, with the rate and channel count taken from the recorder's output.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        return format;
    }

    private static MediaFormat getVideoEncoderFormat(int width, int height) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Surface colour format, because frames reach the encoder through createInputSurface
        // rather than byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, VIDEO_BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEO_FRAME_RATE);
        format.setInteger(MediaFormat.KEY_CAPTURE_RATE, VIDEO_FRAME_RATE);
        // Repeats the last frame if no new one arrives within 33333 µs, about one frame period at
        // 30 fps, so a still screen keeps producing frames.
        format.setInteger("repeat-previous-frame-after", 33333);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        // Requests a key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        return format;
    }

    public boolean isRecording() {
        // True once both tracks were added and the muxer started.
        return mMediaMuxerStarted;
    }

    private void addToMediaStore() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The DATA file path is written only below API 30. From API 30 the insert carries just the
        // date and the type.
        if (Build.VERSION.SDK_INT < 30) {
            values.put(MediaStore.Video.Media.DATA, mFile.getAbsolutePath());
        }
        mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // A scan request for the file follows the insert.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mFile)));
    }
}

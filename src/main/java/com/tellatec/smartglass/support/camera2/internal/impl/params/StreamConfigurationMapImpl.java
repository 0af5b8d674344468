/*
 * Presents one of two stream-configuration sources through the StreamConfigurationMap API: either
 * the platform camera2 map or the core CameraCharacteristics map. Each public method switches on
 * mProvider. The ANDROID branch forwards the call unchanged. The TELLATEC branch builds its answer
 * in one of three ways: converting format codes with KeyConverter.InputFormatConverter and Points
 * into Sizes, returning fixed lists, or returning an empty array, null or zero, or throwing, where
 * the core map holds no matching data. The provider and the single wrapped map are final and set
 * once by a constructor, so calls need no particular order. For the TELLATEC branch, toString
 * builds its report by calling the class's own query methods, so the text always matches what
 * those methods return.
 */
package com.tellatec.smartglass.support.camera2.internal.impl.params;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.tellatec.smartglass.core.camera.CameraCharacteristics;
import com.tellatec.smartglass.support.camera2.CameraFormat;
import com.tellatec.smartglass.support.camera2.internal.ImplementationException;
import com.tellatec.smartglass.support.camera2.internal.ImplementationProvider;
import com.tellatec.smartglass.support.camera2.internal.KeyConverter;
import com.tellatec.smartglass.support.camera2.internal.NotImplementedException;
import com.tellatec.smartglass.support.camera2.params.StreamConfigurationMap;

import java.util.Arrays;
import java.util.Locale;

/**
 * Dual-implementation wrapper around
 * {@link android.hardware.camera2.params.StreamConfigurationMap} and
 * {@link com.tellatec.smartglass.core.camera.CameraCharacteristics.StreamConfigurationMap}.
 */
public final class StreamConfigurationMapImpl extends StreamConfigurationMap {
    /**
     * Exactly one of mMapAndroid and mMapTellatec is non-null, and mProvider names which one. The
     * constructors set all three together, so the null checks in every branch below only fire if
     * that pairing is broken.
     */
    private final ImplementationProvider mProvider;

    /**
     * Set only by the platform-map constructor and null under TELLATEC. toAndroid hands out this
     * same reference.
     */
    private final android.hardware.camera2.params.StreamConfigurationMap mMapAndroid;

    /**
     * Set only by the CameraCharacteristics-map constructor and null under ANDROID. toTellatec
     * hands out this same reference.
     */
    private final CameraCharacteristics.StreamConfigurationMap mMapTellatec;

    /**
     * Rejecting null here keeps mMapAndroid non-null whenever mProvider is ANDROID. The map is
     * stored by reference and is not copied.
     */
    public StreamConfigurationMapImpl(android.hardware.camera2.params.StreamConfigurationMap map) {
        if (map == null)
            throw new IllegalArgumentException("'map' may not be 'null'.");
        mProvider = ImplementationProvider.ANDROID;
        mMapAndroid = map;
        mMapTellatec = null;
    }

    /**
     * Rejecting null here keeps mMapTellatec non-null whenever mProvider is TELLATEC.
     */
    public StreamConfigurationMapImpl(CameraCharacteristics.StreamConfigurationMap map) {
        if (map == null)
            throw new IllegalArgumentException("'map' may not be 'null'.");
        mProvider = ImplementationProvider.TELLATEC;
        mMapAndroid = null;
        mMapTellatec = map;
    }

    /**
     * Returns the wrapped android.hardware.camera2.* object.
     * @return Native android.hardware.camera2.* object, or {@code null} if this wraps an Tellatec object.
     */
    public android.hardware.camera2.params.StreamConfigurationMap toAndroid() {
        return mMapAndroid;
    }

    /**
     * Returns the wrapped Tellatec object.
     * @return Tellatec object, or {@code null} if this wraps an android.hardware.camera2.* object.
     */
    public CameraCharacteristics.StreamConfigurationMap toTellatec() {
        return mMapTellatec;
    }

    @Override
    public int[] getOutputFormats() {
        int[] formats;
        // Every public method dispatches this way. The null check in each branch guards the
        // provider/map pairing, and the default case is reached only if mProvider holds a constant
        // other than ANDROID or TELLATEC.
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                // The platform array is returned as the platform supplies it, with no conversion
                // of format codes.
                formats = mMapAndroid.getOutputFormats();
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                // The Tellatec list is fixed and does not read mMapTellatec. It is identical to
                // the list in getValidOutputFormatsForInput. A new array is built on every call,
                // so callers may modify the result.
                formats = new int[]{
                        ImageFormat.JPEG,
                        CameraFormat.RAW_PRIVATE,
                        3,
                        4,
                        1,
                        8710,
                        8715,
                        8714,
                };
                break;
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return formats;
    }

    @Override
    public int[] getValidOutputFormatsForInput(int inputFormat) {
        int[] formats;
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                formats = mMapAndroid.getValidOutputFormatsForInput(inputFormat);
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                // The input code is compared exactly as given, with no KeyConverter conversion,
                // unlike getInputSizes. Only ImageFormat.JPEG and the raw values 8714 and 8710
                // produce the full fixed output list.
                switch (inputFormat) {
                    case ImageFormat.JPEG:
                    case 8714:
                    case 8710:
                        formats = new int[]{
                                ImageFormat.JPEG,
                                CameraFormat.RAW_PRIVATE,
                                3,
                                4,
                                1,
                                8710,
                                8715,
                                8714,
                        };
                        break;
                    default:
                        // Any other input, for example ImageFormat.NV21, yields an empty array and
                        // never null. This lets appendValidOutputFormatsForInputString loop over
                        // the result without a null check.
                        formats = new int[0];
                        break;
                }
                break;
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return formats;
    }

    @Override
    public int[] getInputFormats() {
        int[] formats;
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                // Forwarded directly, so the result has whatever null or empty behaviour the
                // platform map has.
                formats = mMapAndroid.getInputFormats();
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                // The Tellatec format list is translated to Android-side codes. The result is
                // whatever the converter returns for that list.
                formats = KeyConverter.InputFormatConverter.fromTellatec(
                        mMapTellatec.getFormats());
                break;
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return formats;
    }

    @Override
    public Size[] getInputSizes(int inputFormat) {
        Size[] sizes;
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                sizes = mMapAndroid.getInputSizes(inputFormat);
                break;
            case TELLATEC: {
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                // The Android-side code is converted before the membership test because
                // mMapTellatec.getFormats() holds Tellatec codes.
                int tellatecInputFormat = KeyConverter.InputFormatConverter.toTellatec(inputFormat);
                // A linear scan over the map's Tellatec codes. The first match ends it, so
                // repeated entries in the list make no difference.
                boolean isSupportedInputFormat = false;
                for (int format : mMapTellatec.getFormats()) {
                    if (format == tellatecInputFormat) {
                        isSupportedInputFormat = true;
                        break;
                    }
                }
                // A format the map does not list returns null before getSizes is ever called with
                // that code.
                if (!isSupportedInputFormat) {
                    sizes = null;
                    break;
                }
                // Looked up by the converted Tellatec code, the same code that just passed the
                // membership test.
                Point[] input = mMapTellatec.getSizes(tellatecInputFormat);
                if (input.length == 0) {
                    sizes = null; // Android returns 'null' here
                    break;
                }
                // Each Point maps x to width and y to height, keeping the order of the map. For
                // example, Point(1280, 720) becomes Size 1280x720.
                sizes = new Size[input.length];
                for (int i = 0; i < input.length; i++)
                    sizes[i] = new Size(input[i].x, input[i].y);
                break;
            }
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return sizes;
    }

    /**
     * For an Tellatec map, support is membership in the fixed list from getOutputFormats, not a
     * lookup in mMapTellatec. The frame-duration checks below inherit this rule.
     */
    @Override
    public boolean isOutputSupportedFor(int format) {
        boolean supported;
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                supported = mMapAndroid.isOutputSupportedFor(format);
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                // Rebuilds the fixed eight-entry list on every call. The argument is compared as
                // given, without toTellatec, so a code outside those eight values returns false
                // even if mMapTellatec has sizes for it.
                int[] outputFormats = getOutputFormats();
                // The labeled block lets a match leave both the loop and the block at once with
                // supported set to true. Only when no entry matches does the fall-through assign
                // false, so supported is definitely assigned on every path.
                setIsSupported:
                {
                    for (int outputFormat : outputFormats) {
                        if (outputFormat == format) {
                            supported = true;
                            break setIsSupported;
                        }
                    }
                    supported = false;
                }
                break;
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return supported;
    }

    @Override
    public boolean isOutputSupportedFor(Surface surface) {
        boolean supported;
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                // Forwarded unchanged to the platform map.
                supported = mMapAndroid.isOutputSupportedFor(surface);
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                throw new NotImplementedException();
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return supported;
    }

    @Override
    public <T> Size[] getOutputSizes(Class<T> klass) {
        // This check runs before the provider switch. An output class the inherited class check
        // refuses therefore returns null for both providers, and neither wrapped map is consulted.
        if (!isOutputSupportedFor(klass))
            return null;
        Size[] sizes;
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                sizes = mMapAndroid.getOutputSizes(klass);
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                // The Tellatec branch ignores klass and returns every size in the map, regardless
                // of format.
                Point[] output = mMapTellatec.getSizes();
                // An empty size list returns null straight away and skips the final return,
                // matching the ANDROID behaviour recorded in the comment.
                if (output.length == 0)
                    return null; // Android returns null here
                // Converts each Point to a Size, width from x and height from y, in the map's
                // order.
                sizes = new Size[output.length];
                for (int i = 0; i < output.length; i++)
                    sizes[i] = new Size(output[i].x, output[i].y);
                break;
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return sizes;
    }

    @Override
    public Size[] getOutputSizes(int format) {
        Size[] sizes;
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                sizes = mMapAndroid.getOutputSizes(format);
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                // Unlike the duration methods, no support check runs first. The result depends
                // only on what getSizes returns for the converted code, and a code the map does
                // not know gives whatever getSizes returns for it.
                Point[] output = mMapTellatec.getSizes(
                        KeyConverter.InputFormatConverter.toTellatec(format));
                // An empty result becomes null rather than an empty array, the same rule used by
                // getInputSizes and by getOutputSizes(Class).
                if (output.length == 0)
                    return null; // Android returns null here
                sizes = new Size[output.length];
                for (int i = 0; i < output.length; i++)
                    sizes[i] = new Size(output[i].x, output[i].y);
                break;
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return sizes;
    }

    @Override
    public Size[] getHighSpeedVideoSizes() {
        Size[] sizes;
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                // Forwarded unchanged. The TELLATEC branch below fixes its answer to an empty
                // array instead of reading the map.
                sizes = mMapAndroid.getHighSpeedVideoSizes();
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                // The Tellatec map reports no high-speed sizes and no high-speed ranges. Given
                // that, every size or range passed to the two lookup methods below is unsupported,
                // and they throw IllegalArgumentException.
                sizes = new Size[0];
                break;
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return sizes;
    }

    @Override
    public Range<Integer>[] getHighSpeedVideoFpsRangesFor(Size size) {
        Range<Integer>[] range;
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                // The platform decides validity here. The TELLATEC branch instead rejects every
                // size, because getHighSpeedVideoSizes reports none for it.
                range = mMapAndroid.getHighSpeedVideoFpsRangesFor(size);
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                throw new IllegalArgumentException("Size not supported for high speed video: " + size);
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return range;
    }

    @Override
    public Range<Integer>[] getHighSpeedVideoFpsRanges() {
        Range<Integer>[] ranges;
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                ranges = mMapAndroid.getHighSpeedVideoFpsRanges();
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                // A Range<Integer>[] cannot be created directly, so the raw Range array is
                // assigned through an unchecked conversion. Because it is empty, no element can
                // violate the generic type.
                ranges = new Range[0];
                break;
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return ranges;
    }

    @Override
    public Size[] getHighSpeedVideoSizesFor(Range<Integer> fpsRange) {
        Size[] sizes;
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                // Forwarded unchanged. The TELLATEC branch throws because
                // getHighSpeedVideoFpsRanges reports no ranges for it.
                sizes = mMapAndroid.getHighSpeedVideoSizesFor(fpsRange);
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                throw new IllegalArgumentException(
                        "FPS range not supported for high speed video: " + fpsRange);
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return sizes;
    }

    @Override
    public Size[] getHighResolutionOutputSizes(int format) {
        Size[] sizes;
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                // Forwarded unchanged. The TELLATEC branch answers null for every format.
                sizes = mMapAndroid.getHighResolutionOutputSizes(format);
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                sizes = null; // Android returns null without BURST_CAPTURE, which Tellatec never reports
                break;
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return sizes;
    }

    @Override
    public long getOutputMinFrameDuration(int format, Size size) {
        long duration;
        // The order of checks matters. The format is tested before the size, so an unsupported
        // format combined with a null size reports the format error. Under TELLATEC the test uses
        // the fixed list from getOutputFormats, so a code outside it throws here even if the core
        // map knows it.
        if (!isOutputSupportedFor(format))
            throw new IllegalArgumentException("format " + format + " is not supported by this stream configuration map.");
        if (size == null)
            throw new IllegalArgumentException("'size' may not be 'null'");
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                // The platform call receives the same arguments that were already validated above.
                duration = mMapAndroid.getOutputMinFrameDuration(format, size);
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                // The Size is carried over as Point(width, height), e.g. 640x480 becomes
                // Point(640, 480). The format is converted to its Tellatec code.
                duration = mMapTellatec.getMinFrameDuration(
                        KeyConverter.InputFormatConverter.toTellatec(format), new Point(size.getWidth(), size.getHeight()));
                break;
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return duration;
    }

    @Override
    public <T> long getOutputMinFrameDuration(Class<T> klass, Size size) {
        long duration;
        // Only the class is checked here, through the static StreamConfigurationMap check, and no
        // format is involved. A null size is rejected next, before either map is touched.
        if (!StreamConfigurationMap.isOutputSupportedFor(klass))
            throw new IllegalArgumentException("klass is not supported by this stream configuration map.");
        if (size == null)
            throw new IllegalArgumentException("'size' may not be 'null'");
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                // Forwarded unchanged after validation. The TELLATEC branch below ignores klass
                // and looks up the size alone.
                duration = mMapAndroid.getOutputMinFrameDuration(klass, size);
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                // Tellatec frame duration for a class-based output depends on the size only.
                duration = mMapTellatec.getMinFrameDuration(new Point(size.getWidth(), size.getHeight()));
                break;
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return duration;
    }

    @Override
    public long getOutputStallDuration(int format, Size size) {
        long duration;
        // Validation matches getOutputMinFrameDuration(int, Size). Under TELLATEC, any listed
        // format with a non-null size returns 0. For example, (ImageFormat.JPEG, 640x480) gives 0,
        // while a null size throws first.
        if (!isOutputSupportedFor(format))
            throw new IllegalArgumentException("format " + format + " is not supported by this stream configuration map.");
        if (size == null)
            throw new IllegalArgumentException("'size' may not be 'null'");
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                // Forwarded unchanged after the same validation.
                duration = mMapAndroid.getOutputStallDuration(format, size);
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                duration = 0; // Tellatec lists no stalls; Android answers 0 for a size its stall list lacks
                break;
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return duration;
    }

    @Override
    public <T> long getOutputStallDuration(Class<T> klass, Size size) {
        long duration;
        // The same class and size validation as getOutputMinFrameDuration(Class, Size), applied
        // before dispatch.
        if (!StreamConfigurationMap.isOutputSupportedFor(klass))
            throw new IllegalArgumentException("klass is not supported by this stream configuration map.");
        if (size == null)
            throw new IllegalArgumentException("'size' may not be 'null'");
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                // Forwarded unchanged after validation.
                duration = mMapAndroid.getOutputStallDuration(klass, size);
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                throw new NotImplementedException();
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return duration;
    }

    /**
     * Maps from different providers are never equal. Android maps delegate to the platform equals.
     * Tellatec maps are compared by content: format list, then the sizes of each format, then the
     * minimum frame duration of each size.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without reaching the
        // provider comparison.
        if (!(obj instanceof StreamConfigurationMapImpl))
            return false;
        StreamConfigurationMapImpl other = (StreamConfigurationMapImpl) obj;
        // The providers must match before any map is inspected. This is what makes an ANDROID
        // wrapper and a TELLATEC wrapper unequal even if they describe the same streams.
        if (other.mProvider != mProvider)
            return false;
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                // The other side is also ANDROID here, so by the constructor rule
                // other.mMapAndroid is non-null and the platform equals decides the result.
                return mMapAndroid.equals(other.mMapAndroid);
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                // Covers the case where both wrappers share the same Tellatec object, which skips
                // the content walk.
                if (mMapTellatec == other.mMapTellatec)
                    return true;
                // Since other.mProvider is TELLATEC, the constructor rule makes this check fail
                // only if that pairing is broken.
                if (other.mMapTellatec == null)
                    return false;
                // Arrays.equals is order-sensitive. Two maps that list the same formats in a
                // different order are therefore unequal.
                int[] formats = mMapTellatec.getFormats();
                if (!Arrays.equals(formats, other.mMapTellatec.getFormats()))
                    return false;
                for (int format : formats) {
                    // Point arrays are compared element by element with Point.equals, which
                    // compares x and y. The order of sizes matters here as well.
                    if (!Arrays.equals(
                            mMapTellatec.getSizes(format), other.mMapTellatec.getSizes(format)))
                        return false;
                    // Every (format, size) pair must give exactly the same minimum frame duration.
                    // For example, two maps alike except that 640x480 has 33333333 on one side and
                    // 66666666 on the other compare unequal.
                    for (Point size : mMapTellatec.getSizes(format)) {
                        if (mMapTellatec.getMinFrameDuration(format, size) !=
                                other.mMapTellatec.getMinFrameDuration(format, size))
                            return false;
                    }
                }
                return true;
            default:
                throw new ImplementationException(providerErrorMsg);
        }
    }

    @Override
    public String toString() {
        String mapString;
        switch (mProvider) {
            case ANDROID:
                if (mMapAndroid == null)
                    throw new ImplementationException("Android " + String.format(formatErrorMsg, "ANDROID"));
                // Forwarded unchanged. Only the TELLATEC branch builds its own text.
                mapString = mMapAndroid.toString();
                break;
            case TELLATEC:
                if (mMapTellatec == null)
                    throw new ImplementationException("Tellatec " + String.format(formatErrorMsg, "TELLATEC"));
                // The Tellatec text follows the layout "StreamConfiguration(Outputs(...),
                // HighResolutionOutputs(...), Inputs(...), ValidOutputFormatsForInput(...),
                // HighSpeedVideoConfigurations(...))". Sections are separated by ", ".
                StringBuilder sb = new StringBuilder("StreamConfiguration(");
                appendOutputsString(sb);
                sb.append(", ");
                appendHighResOutputsString(sb);
                sb.append(", ");
                appendInputsString(sb);
                sb.append(", ");
                appendValidOutputFormatsForInputString(sb);
                sb.append(", ");
                appendHighSpeedVideoConfigurationsString(sb);
                sb.append(")");
                mapString = sb.toString();
                break;
            default:
                throw new ImplementationException(providerErrorMsg);
        }
        return mapString;
    }

    //region Helper for Tellatec implementation
    /**
     * Append a human-readable form of the outputs to {@code sb}.
     * (Helper for Tellatec implementation)
     * @param sb The {@link StringBuilder} to store the report in.
     */
    private void appendOutputsString(StringBuilder sb) {
        sb.append("Outputs(");
        // Runs through the public methods. Under TELLATEC the formats are the fixed list, sizes
        // come from getOutputSizes by converted code, and every stall value is 0.
        int[] formats = getOutputFormats();
        for (int format : formats) {
            // A null result here means getSizes returned nothing for that converted code.
            Size[] sizes = getOutputSizes(format);
            // A listed format that the map holds no sizes for is skipped.
            if (sizes == null) {
                continue;
            }
            for (Size size : sizes) {
                // This never throws on the support check, because the format was taken from
                // getOutputFormats, the same list isOutputSupportedFor(int) searches.
                long minFrameDuration = getOutputMinFrameDuration(format, size);
                long stallDuration = getOutputStallDuration(format, size);
                sb.append(String.format(Locale.getDefault(),
                        "[w:%d, h:%d, format:%s(%d), min_duration:%d, stall:%d], ",
                        size.getWidth(), size.getHeight(), formatToString(format), format,
                        minFrameDuration, stallDuration));
            }
        }
        // Remove the pending ", "
        if (sb.charAt(sb.length() - 1) == ' ') {
            // Entries are deleted only if at least one was written. With no entries the last
            // character is the '(' of "Outputs(", so nothing is removed. For example,
            // "Outputs([...], " becomes "Outputs([...]" and then receives ")".
            sb.delete(sb.length() - 2, sb.length());
        }
        sb.append(")");
    }

    /**
     * Append a human-readable form of the high resolution outputs to {@code sb}.
     * (Helper for Tellatec implementation)
     *
     * @param sb The {@link StringBuilder} to store the report in.
     */
    private void appendHighResOutputsString(StringBuilder sb) {
        sb.append("HighResolutionOutputs(");
        int[] formats = getOutputFormats();
        for (int format : formats) {
            // Under TELLATEC this is always null, so every format is skipped and the section
            // prints as "HighResolutionOutputs()".
            Size[] sizes = getHighResolutionOutputSizes(format);
            if (sizes == null) {
                continue;
            }
            for (Size size : sizes) {
                long minFrameDuration = getOutputMinFrameDuration(format, size);
                long stallDuration = getOutputStallDuration(format, size);
                sb.append(String.format(Locale.getDefault(),
                        "[w:%d, h:%d, format:%s(%d), min_duration:%d, stall:%d], ",
                        size.getWidth(), size.getHeight(), formatToString(format), format,
                        minFrameDuration, stallDuration));
            }
        }
        // Remove the pending ", "
        if (sb.charAt(sb.length() - 1) == ' ') {
            // Same trailing-separator rule as appendOutputsString. With no entries, the '(' that
            // opened the section is left alone.
            sb.delete(sb.length() - 2, sb.length());
        }
        sb.append(")");
    }

    /**
     * Append a human-readable form of the inputs to {@code sb}.
     * (Helper for Tellatec implementation)
     * @param sb The {@link StringBuilder} to store the report in.
     */
    private void appendInputsString(StringBuilder sb) {
        sb.append("Inputs(");
        // These are platform-side codes produced by KeyConverter.InputFormatConverter.fromTellatec
        // from the map's format list.
        int[] formats = getInputFormats();
        for (int format : formats) {
            // getInputSizes converts each code back with toTellatec and checks it against the
            // map's list before reading sizes.
            Size[] sizes = getInputSizes(format);
            for (Size size : sizes) {
                sb.append(String.format(Locale.getDefault(),
                        "[w:%d, h:%d, format:%s(%d)], ",
                        size.getWidth(), size.getHeight(), formatToString(format), format));
            }
        }
        // Remove the pending ", "
        if (sb.charAt(sb.length() - 1) == ' ') {
            // Only a trailing ", " is removed. If no input had sizes, the section stays "Inputs("
            // and is then closed.
            sb.delete(sb.length() - 2, sb.length());
        }
        sb.append(")");
    }

    /**
     * Append a human-readable form of the supported output formats for each input format.
     * (Helper for Tellatec implementation)
     * @param sb The {@link StringBuilder} to store the report in.
     */
    private void appendValidOutputFormatsForInputString(StringBuilder sb) {
        sb.append("ValidOutputFormatsForInput(");
        int[] iFormats = getInputFormats();
        for (int iFormat : iFormats) {
            // Each input prints as "[in:NAME(code), out:", followed by its outputs and "], ".
            sb.append(String.format(Locale.getDefault(),
                    "[in:%s(%d), out:", formatToString(iFormat), iFormat));
            // For TELLATEC, the input code is compared without conversion, so only the three codes
            // listed in getValidOutputFormatsForInput have outputs. Any other input prints as
            // "out:]".
            int[] oFormats = getValidOutputFormatsForInput(iFormat);
            for (int i = 0; i < oFormats.length; i++) {
                sb.append(String.format(Locale.getDefault(),
                        "%s(%d)", formatToString(oFormats[i]), oFormats[i]));
                // The separator goes only between outputs, never after the last one. This keeps
                // "], " as the sole trailing separator for the removal step below.
                if (i < oFormats.length - 1) {
                    sb.append(", ");
                }
            }
            sb.append("], ");
        }
        // Remove the pending ", "
        if (sb.charAt(sb.length() - 1) == ' ') {
            // The per-input "], " after the last input is trimmed to "]", unless no inputs were
            // written.
            sb.delete(sb.length() - 2, sb.length());
        }
        sb.append(")");
    }

    /**
     * Append a human-readable form of the high speed video configurations to {@code sb}. (Helper for Tellatec implementation)
     * @param sb The {@link StringBuilder} to store the report in.
     */
    private void appendHighSpeedVideoConfigurationsString(StringBuilder sb) {
        sb.append("HighSpeedVideoConfigurations(");
        Size[] sizes = getHighSpeedVideoSizes();
        // The sizes are empty for an Tellatec map, so the per-size range lookup is never reached
        // on that path.
        for (Size size : sizes) {
            Range<Integer>[] ranges = getHighSpeedVideoFpsRangesFor(size);
            // Each range prints its lower and upper bounds as min_fps and max_fps, one entry per
            // size and range pair.
            for (Range<Integer> range : ranges) {
                sb.append(String.format(Locale.getDefault(),
                        "[w:%d, h:%d, min_fps:%d, max_fps:%d], ",
                        size.getWidth(), size.getHeight(), range.getLower(), range.getUpper()));
            }
        }
        // Remove the pending ", "
        if (sb.charAt(sb.length() - 1) == ' ') {
            // For TELLATEC the sizes are empty, so the section is always
            // "HighSpeedVideoConfigurations()".
            sb.delete(sb.length() - 2, sb.length());
        }
        sb.append(")");
    }

    private String formatToString(int format) {
        // A label for the report text only. Codes without a case, such as 8715 from the fixed
        // output lists, print as "UNKNOWN". The raw value 8714 shares its label with
        // ImageFormat.YUY2, so the number printed beside the label is needed to tell them apart.
        switch (format) {
            case PixelFormat.OPAQUE:
                return "OPAQUE";
            case ImageFormat.YUY2:
            case 8714:
                return "YUY2";
            case PixelFormat.RGBX_8888:
                return "RGBX_8888";
            case ImageFormat.NV16:
                return "NV16";
            case ImageFormat.NV21:
                return "NV21";
            case ImageFormat.YUV_420_888:
                return "YUV_420_888";
            case ImageFormat.RAW_PRIVATE:
                return "RAW_PRIVATE";
            case ImageFormat.PRIVATE:
                return "PRIVATE";
            case ImageFormat.RAW10:
                return "RAW10";
            case ImageFormat.JPEG:
                return "JPEG";
            case ImageFormat.YV12:
                return "YV12";
            case ImageFormat.RAW_SENSOR:
                return "RAW_SENSOR";
            case ImageFormat.DEPTH16:
                return "DEPTH16";
            case 8710:
                return "Y8";
            case ImageFormat.DEPTH_POINT_CLOUD:
                return "DEPTH_POINT_CLOUD";
            case PixelFormat.RGBA_8888:
                return "RGBA_8888";
            case PixelFormat.RGB_565:
                return "RGB_565";
            case PixelFormat.RGB_888:
                return "RGB_888";
            default:
                return "UNKNOWN";
        }
    }
    //endregion


    private static final String providerErrorMsg =
            "Unknown implementation provider.";

    /**
     * The %s receives the provider name, and callers prefix "Android " or "Tellatec ". For
     * example: "Tellatec ConfigurationMap is 'null', yet provider is set to 'TELLATEC'."
     */
    private static final String formatErrorMsg =
            "ConfigurationMap is 'null', yet provider is set to '%s'.";
}

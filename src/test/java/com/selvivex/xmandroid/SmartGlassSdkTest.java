/*
 * Checks the smart-glasses SDK's event classes and its camera stream-configuration adapter. make
 * builds events through constructors that are not public, either from a Bag of keyed values or
 * from plain arguments, and the test reads them back through the SDK's public interfaces.
 * glassesCamera supplies a hand-built StreamConfigurationMap, which StreamConfigurationMapImpl
 * wraps to answer Android-style camera queries. Those checks cover normal answers as well as
 * nulls, empty arrays and IllegalArgumentException for unknown formats, null sizes and a null map.
 */
package com.selvivex.xmandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.MotionEvent;

import com.tellatec.smartglass.core.TouchEvent;
import com.tellatec.smartglass.core.VoiceEvent;
import com.tellatec.smartglass.core.camera.Barcode;
import com.tellatec.smartglass.core.camera.CameraCharacteristics;
import com.tellatec.smartglass.core.internal.protocol.Bag;
import com.tellatec.smartglass.support.camera2.internal.impl.params.StreamConfigurationMapImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The smart-glasses SDK layer: events from the glasses and the camera's stream configurations. */
@RunWith(RobolectricTestRunner.class)
public class SmartGlassSdkTest {

    /** The SDK makes its events inside its own package, so the test does the same through their constructors. */
    private static <T> T make(String impl, Class<?>[] types, Object... args) throws Exception {
        // The impl name is resolved under the SDK's internal package, and the constructor is
        // matched by its exact parameter types.
        Constructor<?> c = Class.forName("com.tellatec.smartglass.core.internal." + impl).getDeclaredConstructor(types);
        // Needed because the constructors are not public; without it newInstance throws
        // IllegalAccessException.
        c.setAccessible(true);
        // The unchecked cast lets each caller assign straight to the interface it expects; a wrong
        // target type fails at that assignment.
        @SuppressWarnings("unchecked") T t = (T) c.newInstance(args);
        return t;
    }

    @Test
    public void barcodeTouchAndVoiceEventsReadBackWhatTheGlassesSent() throws Exception {
        // Adding CAMERA_BARCODE_POINT three times gives three corner points, as getPoints
        // confirms.
        Bag scan = new Bag().add(Bag.Key.CAMERA_BARCODE_VALUE, "ORDER-42").add(Bag.Key.CAMERA_BARCODE_DATA, new byte[]{1, 2})
                .add(Bag.Key.CAMERA_BARCODE_FORMAT, "QR_CODE").add(Bag.Key.CAMERA_BARCODE_POINT, new Point(2, 5))
                .add(Bag.Key.CAMERA_BARCODE_POINT, new Point(8, 1)).add(Bag.Key.CAMERA_BARCODE_POINT, new Point(4, 9));
        Barcode barcode = make("BarcodeImpl", new Class<?>[]{Bag.class}, scan);
        assertEquals("ORDER-42", barcode.getValue());
        assertEquals("QR_CODE", barcode.getFormat());
        assertArrayEquals(new byte[]{1, 2}, barcode.getRawData());
        assertEquals(3, barcode.getPoints().length);
        Rect bounds = new Rect();
        barcode.getBounds(bounds);
        // The bounds span the points' extremes: x from 2 to 8 and y from 1 to 9, giving Rect(2, 1,
        // 8, 9).
        assertEquals(new Rect(2, 1, 8, 9), bounds);

        // An empty Bag must yield an empty value, zero raw bytes and empty bounds rather than
        // nulls.
        Barcode empty = make("BarcodeImpl", new Class<?>[]{Bag.class}, new Bag());
        assertEquals("", empty.getValue());
        assertEquals(0, empty.getRawData().length);
        // Reusing the same Rect shows that getBounds overwrites it, so the earlier bounds do not
        // remain.
        empty.getBounds(bounds);
        assertTrue(bounds.isEmpty());

        MotionEvent motion = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12f, 34.5f, 0);
        TouchEvent tap = make("TouchEventImpl", new Class<?>[]{Bag.class},
                new Bag().add(Bag.Key.TOUCH_GESTURE, 5).add(Bag.Key.TOUCH_MOTION, motion));
        assertEquals(5, tap.getGestureCode());
        // Gesture code 5 prints as TAP with the motion's x and y.
        assertEquals("TouchEvent:TAP(12.0,34.5)", tap.toString());
        TouchEvent odd = make("TouchEventImpl", new Class<?>[]{Bag.class}, new Bag().add(Bag.Key.TOUCH_GESTURE, 3));
        assertNull(odd.getMotionEvent());
        // Code 3 has no gesture name and prints as UNKNOWN with the raw code; without a motion,
        // getMotionEvent returns null.
        assertEquals("TouchEvent:UNKNOWN:3", odd.toString());

        List<String> tokens = new ArrayList<>(Arrays.asList("open", "menu"));
        VoiceEvent voice = make("VoiceEventImpl", new Class<?>[]{int.class, List.class, List.class}, 2, tokens, Arrays.asList(1, 2));
        assertEquals(2, voice.getCommandIndex());
        assertEquals("VoiceEvent({open, menu}, {1, 2})", voice.toString());
        // getTokens must reject changes, so callers cannot alter the event's tokens.
        assertThrows(UnsupportedOperationException.class, () -> voice.getTokens().add("x"));
        VoiceEvent bare = make("VoiceEventImpl", new Class<?>[]{int.class, List.class, List.class}, 0, null, null);
        // Null token and index lists print as empty braces, the same as empty lists.
        assertEquals("VoiceEvent({}, {})", bare.toString());
    }

    /** The glasses' camera as it reports its stream configurations: sizes per format, with a frame duration each. */
    private static CameraCharacteristics.StreamConfigurationMap glassesCamera() {
        // LinkedHashMap keeps insertion order, so formats and sizes come back in the order listed
        // here: JPEG first, then 8714.
        Map<Integer, Map<Point, Long>> table = new LinkedHashMap<>();
        table.put(ImageFormat.JPEG, new LinkedHashMap<>());
        table.get(ImageFormat.JPEG).put(new Point(1920, 1080), 66_666_666L);
        table.get(ImageFormat.JPEG).put(new Point(1280, 720), 33_333_333L);
        table.put(8714, new LinkedHashMap<>());
        table.get(8714).put(new Point(640, 480), 16_666_666L);
        return new CameraCharacteristics.StreamConfigurationMap() {
            public int[] getFormats() {
                return table.keySet().stream().mapToInt(Integer::intValue).toArray();
            }

            public Point[] getSizes() {
                // Sizes are merged across formats, and distinct relies on Point.equals; here that
                // gives three sizes.
                return table.values().stream().flatMap(m -> m.keySet().stream()).distinct().toArray(Point[]::new);
            }

            public Point[] getSizes(int format) {
                // An unknown format yields an empty array, not null.
                return table.containsKey(format) ? table.get(format).keySet().toArray(new Point[0]) : new Point[0];
            }

            public long getMinFrameDuration(Point size) {
                // Takes the largest duration among formats that offer the size, or 0 if none does;
                // 1920x1080 appears only under JPEG, so this gives 66,666,666.
                return table.values().stream().filter(m -> m.containsKey(size)).mapToLong(m -> m.get(size)).max().orElse(0);
            }

            public long getMinFrameDuration(int format, Point size) {
                Long d = table.containsKey(format) ? table.get(format).get(size) : null;
                // 0 stands for a format or size the table lacks.
                return d == null ? 0 : d;
            }
        };
    }

    @Test
    public void streamConfigurationMapAnswersForTheGlassesCamera() {
        StreamConfigurationMapImpl map = new StreamConfigurationMapImpl(glassesCamera());
        assertTrue(Arrays.stream(map.getOutputFormats()).anyMatch(f -> f == ImageFormat.JPEG));
        assertTrue(map.isOutputSupportedFor(ImageFormat.JPEG));
        assertFalse(map.isOutputSupportedFor(ImageFormat.RAW_SENSOR));
        // Input formats are every format in the table, in its order.
        assertArrayEquals(new int[]{ImageFormat.JPEG, 8714}, map.getInputFormats());
        assertArrayEquals(new Size[]{new Size(1920, 1080), new Size(1280, 720)}, map.getOutputSizes(ImageFormat.JPEG));
        assertArrayEquals(new Size[]{new Size(640, 480)}, map.getInputSizes(8714));
        // A format absent from the table gives null sizes, both as an input and as an output.
        assertNull(map.getInputSizes(ImageFormat.NV21));
        assertNull(map.getOutputSizes(ImageFormat.YUV_420_888));
        // Output sizes for SurfaceTexture use every size across formats, which here is three.
        assertEquals(3, map.getOutputSizes(SurfaceTexture.class).length);
        // For an input format the table holds, every output format is valid; for an unknown one,
        // none is.
        assertEquals(map.getValidOutputFormatsForInput(ImageFormat.JPEG).length, map.getOutputFormats().length);
        assertEquals(0, map.getValidOutputFormatsForInput(ImageFormat.NV21).length);
        assertEquals(33_333_333L, map.getOutputMinFrameDuration(ImageFormat.JPEG, new Size(1280, 720)));
        // The SurfaceTexture duration uses the size-only lookup, taking the maximum across
        // formats.
        assertEquals(66_666_666L, map.getOutputMinFrameDuration(SurfaceTexture.class, new Size(1920, 1080)));
        assertEquals(0, map.getHighSpeedVideoSizes().length);
        assertEquals(0, map.getHighSpeedVideoFpsRanges().length);
        // Two wrappers over equal tables compare equal.
        assertEquals(new StreamConfigurationMapImpl(glassesCamera()), map);

        // Unlike the base map's 0 for a missing entry, the wrapper rejects an unsupported format,
        // a null size, or a size with no high-speed fps ranges.
        assertThrows(IllegalArgumentException.class, () -> map.getOutputMinFrameDuration(ImageFormat.RAW_SENSOR, new Size(1280, 720)));
        assertThrows(IllegalArgumentException.class, () -> map.getOutputMinFrameDuration(ImageFormat.JPEG, null));
        assertThrows(IllegalArgumentException.class, () -> map.getHighSpeedVideoFpsRangesFor(new Size(1280, 720)));
        assertNull(map.getHighResolutionOutputSizes(ImageFormat.JPEG));
        assertEquals(0, map.getOutputStallDuration(ImageFormat.JPEG, new Size(1280, 720)));
        String text = map.toString();
        // Outputs list first, each with width, height, format name and code, minimum duration and
        // a stall of 0.
        assertTrue(text.startsWith("StreamConfiguration(Outputs([w:1920, h:1080, format:JPEG(256), min_duration:66666666, stall:0], "));
        assertTrue(text.contains("), HighResolutionOutputs(), Inputs([w:"));
        // Wrapping a null map is rejected at construction.
        assertThrows(IllegalArgumentException.class,
                () -> new StreamConfigurationMapImpl((CameraCharacteristics.StreamConfigurationMap) null));
    }
}

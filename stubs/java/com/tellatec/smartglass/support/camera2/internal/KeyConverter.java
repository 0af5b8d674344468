// Stand-in for the Tellatec smart-glass support library (not served by any registry): maps format codes between the Android and Tellatec camera APIs.
package com.tellatec.smartglass.support.camera2.internal;

public final class KeyConverter {
    private KeyConverter() {
    }

    /** The stand-in glasses use the Android codes, so each code maps to itself. */
    public static final class InputFormatConverter {
        private InputFormatConverter() {
        }

        public static int toTellatec(int androidFormat) {
            return androidFormat;
        }

        public static int[] fromTellatec(int[] tellatecFormats) {
            return tellatecFormats == null ? new int[0] : tellatecFormats.clone();
        }
    }
}

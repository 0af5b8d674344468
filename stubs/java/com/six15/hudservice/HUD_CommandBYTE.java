// Stand-in for the Six15 HUD service's command codes (not served by any registry): only the commands this project handles.
package com.six15.hudservice;

public enum HUD_CommandBYTE {
    HC_DEV_INFO(0x41),
    HC_DEV_SETTINGS(0x42),
    HC_DISP_ON(0x50),
    HC_DISP_BRT(0x51),
    HC_IMAGE(0x60),
    HC_JPEG(0x61),
    HC_IMU_DATA(0x70);

    private final byte mValue;

    HUD_CommandBYTE(int value) {
        mValue = (byte) value;
    }

    public int value() {
        return mValue;
    }

    /** The command with this code, or null for an unknown code. */
    public static HUD_CommandBYTE forValue(byte value) {
        for (HUD_CommandBYTE command : values())
            if (command.mValue == value)
                return command;
        return null;
    }
}

// Stand-in for the Six15 HUD service's device settings (not served by any registry): the JSON the service reports, read with Gson.
package com.six15.hudservice;

public class DeviceSettings {
    public int displayWidth;
    public int displayHeight;
}

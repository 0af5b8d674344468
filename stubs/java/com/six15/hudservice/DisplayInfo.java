// Stand-in for the Six15 HUD service's display info (not served by any registry): the JSON the service reports, read with Gson.
package com.six15.hudservice;

public class DisplayInfo {
    public int brightnessLevel;
}

// Stand-in for the Six15 HUD service's device info (not served by any registry): the JSON the service reports, read with Gson.
package com.six15.hudservice;

public class DeviceInfo {
    public String manId;
    public String prodName;
    public String prodId;
    public String serialNum;
    public String hwVer;
    public String fwVer;
    public String blVer;
}

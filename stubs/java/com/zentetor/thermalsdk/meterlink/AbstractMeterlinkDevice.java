// Stand-in for the thermal camera SDK core (not served by any registry): base of the meter devices that discovery reports.
package com.zentetor.thermalsdk.meterlink;

public abstract class AbstractMeterlinkDevice {
}

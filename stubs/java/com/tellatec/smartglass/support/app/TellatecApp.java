// Stand-in for the Tellatec smart-glass support library (not served by any registry): remembers the application it was set up with.
package com.tellatec.smartglass.support.app;

import android.app.Application;

public final class TellatecApp {
    private static Application sApplication;

    private TellatecApp() {
    }

    public static void init(Application application) {
        if (application == null)
            throw new IllegalArgumentException("'application' may not be 'null'.");
        sApplication = application;
    }
}

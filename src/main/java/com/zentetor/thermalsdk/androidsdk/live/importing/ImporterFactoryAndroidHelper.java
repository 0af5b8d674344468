/*
 * Makes USB import available to the core by registering a supplier. Each call builds a new
 * UsbAndroidImporter over the context given here, which the lambda keeps.
 */
package com.zentetor.thermalsdk.androidsdk.live.importing;

import android.content.Context;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.importing.ImporterFactory;

/** Registers the Android importers with the SDK core; called by ThermalSdkAndroid.init through reflection. */
final class ImporterFactoryAndroidHelper {
    private ImporterFactoryAndroidHelper() {
    }

    static void registerAndroidImporters(Context context) {
        ImporterFactory.register(CommunicationInterface.USB, () -> new UsbAndroidImporter(context));
    }
}

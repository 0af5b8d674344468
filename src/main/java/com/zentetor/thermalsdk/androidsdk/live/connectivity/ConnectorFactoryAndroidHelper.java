/*
 * Makes USB connections available to the core by registering a supplier. Each call of the lambda
 * builds a new UsbConnector over the context given here, which the lambda keeps.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.connectivity.ConnectorFactory;

/** Registers the Android connectors with the SDK core; called by ThermalSdkAndroid.init through reflection. */
final class ConnectorFactoryAndroidHelper {
    private ConnectorFactoryAndroidHelper() {
    }

    static void registerAndroidConnectors(Context context) {
        ConnectorFactory.register(CommunicationInterface.USB, () -> new UsbConnector(context));
    }
}

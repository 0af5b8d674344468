// Stand-in for the Vuzix speech SDK (not served by any registry): keeps the phrases the app registers with the glasses' speech service.
package com.vuzix.sdk.speechrecognitionservice;

import android.app.Activity;
import android.os.RemoteException;

import java.util.LinkedHashMap;
import java.util.Map;

public class VuzixSpeechClient {
    private final Map<String, String> mPhrases = new LinkedHashMap<>();

    public VuzixSpeechClient(Activity activity) throws RemoteException {
        if (activity == null)
            throw new RemoteException("No activity to bind the speech service to");
    }

    /** Registers a spoken phrase; the service reports {@code substitution} when it is heard. */
    public void insertPhrase(String phrase, String substitution) {
        if (phrase == null || phrase.trim().isEmpty())
            throw new IllegalArgumentException("Empty phrase");
        // The phrase is only kept in this map and never reaches a speech service, unlike the Vuzix
        // client, which registers it with the service.
        mPhrases.put(phrase, substitution);
    }
}

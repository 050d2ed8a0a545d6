package com.aldenix.smartcontroller.manager;

import android.content.Context;
import android.nfc.NfcAdapter;

/**
 * NFC; a phone without an adapter reads as off. Only the system or root may change it.
 */
public class NFCManager {

    public static boolean isNFCEnabled(Context context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }

    public static void toggleNFC(Context context, boolean state) {
        RootManager.runAsRoot("svc nfc " + (state ? "enable" : "disable"));
    }
}

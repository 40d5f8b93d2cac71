package com.selnelio;

import android.content.Context;
import android.content.Intent;

/**
 * Shared constants and helpers for push notifications.
 */
public final class CommonUtilities {

    // server registration url
    static final String SERVER_URL = Globals.pushIndirizzoRegistrazione;
    /**
     * Both URLs currently resolve to the same Globals value, so changing one does not move the
     * other.
     */
    static final String SERVER_NEWURL = Globals.pushIndirizzoRegistrazione;

    // Google project id
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "SelneLio GCM";

    public static final String DISPLAY_MESSAGE_ACTION =
            "com.selnelio.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Receivers must register for this exact action to receive the message; the text travels
        // under EXTRA_MESSAGE and may be null.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}

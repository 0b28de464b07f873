package com.zalnoto.mobilelo;

import android.content.Context;
import android.content.Intent;

/**
 * Shared constants and helpers for push messages.
 */
public final class CommonUtilities {

    // sender id of the push messaging project.
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    // give a message for log
    static final String TAG = "Sample";
    static final String SERVER_URL="";

    // intent filter for this action.
    static final String DISPLAY_MESSAGE_ACTION =
            "com.sample.GCMSample.DISPLAY_MESSAGE";

    // Intent's extra that contains the message to be displayed.
    static final String EXTRA_MESSAGE = "push";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Any receiver registered for DISPLAY_MESSAGE_ACTION gets the text under the "push" extra.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}

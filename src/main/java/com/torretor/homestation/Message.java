/*
 * A static helper that shows a string as a long toast, so callers need no instance.
 */
package com.torretor.homestation;

import android.content.Context;
import android.widget.Toast;

public class Message {
    public static void message(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}

/*
 * Static helpers used by the screens: a connectivity check, an email check, date formatting, JSON
 * parsing that reports bad input as null, and a one-button alert.
 */
package com.lanridor.digitaltrolleycare.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonMethod {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null, and the null check answers false before
        // isConnected is called.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The date of a time in milliseconds, as yyyy-MM-dd. */
    public static String getDate(String millis) {
        // The string must hold a whole number of milliseconds or parseLong throws. Locale.US keeps
        // the digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(Long.parseLong(millis)));
    }

    /** Parses a server answer; one that is not the JSON expected gives null, as no answer does. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Gson also returns null for a null string, so a request that produced no answer
            // reaches callers as the same null.
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void showAlert(String message, Context context) {
        // The OK button has no listener and only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}

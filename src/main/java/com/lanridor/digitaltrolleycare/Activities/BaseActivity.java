/*
 * Base class for the app's activities.
 */
package com.lanridor.digitaltrolleycare.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanridor.digitaltrolleycare.Utils.SharedPreferenceManager;

/**
 * Superclass of the app's screens: gives each one the preference store, ready once onCreate has
 * called super.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Subclasses wrap each use in connectDB and closeDB. The field stays null until super.onCreate
     * has run.
     */
    protected SharedPreferenceManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new SharedPreferenceManager(this);
    }
}

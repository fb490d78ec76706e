/*
 * Shows the connection settings screen. It fills the server URL and API key fields from the
 * "pushlink" preferences, falling back to the default server URL resource and an empty key. Both
 * the save and disconnect buttons get a SettingsSaveListener built from the fields, the
 * preferences, the status view and this activity.
 */
package com.torveria.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.push.SettingsSaveListener;

public final class SettingsActivity extends AppCompatActivity {
    public static final int MARKER;

    static {
        MARKER = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SharedPreferences prefs = getSharedPreferences("pushlink", Context.MODE_PRIVATE);
        EditText serverUrlInput = findViewById(R.id.editServerUrl);
        EditText apiKeyInput = findViewById(R.id.editApiKey);
        Button btnSave = findViewById(R.id.btnSave);
        Button btnDisconnect = findViewById(R.id.btnDisconnect);
        TextView tvStatus = findViewById(R.id.tvStatus);
        serverUrlInput.setText(prefs.getString("server_url", getString(R.string.default_server_url)));
        apiKeyInput.setText(prefs.getString("api_key", ""));
        // The two listeners receive the same five objects in a different argument order. That
        // order selects different SettingsSaveListener constructors by parameter type.
        btnSave.setOnClickListener(new SettingsSaveListener(serverUrlInput, apiKeyInput, prefs, this, tvStatus));
        btnDisconnect.setOnClickListener(new SettingsSaveListener(serverUrlInput, apiKeyInput, tvStatus, this, prefs));
    }
}

package com.torveria.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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
        View viewFindViewById = findViewById(R.id.editServerUrl);
        EditText editText = (EditText) viewFindViewById;
        View viewFindViewById2 = findViewById(R.id.editApiKey);
        EditText editText2 = (EditText) viewFindViewById2;
        View viewFindViewById3 = findViewById(R.id.btnSave);
        Button btnSave = (Button) viewFindViewById3;
        View viewFindViewById4 = findViewById(R.id.btnDisconnect);
        Button btnDisconnect = (Button) viewFindViewById4;
        View viewFindViewById5 = findViewById(R.id.tvStatus);
        TextView tvStatus = (TextView) viewFindViewById5;
        // Without a stored URL the field shows the default from resources; the API key starts
        // empty.
        editText.setText(prefs.getString("server_url", getString(R.string.default_server_url)));
        editText2.setText(prefs.getString("api_key", ""));
        // Both buttons use the same listener class through different constructors, told apart only
        // by argument order, so keep each order as written.
        btnSave.setOnClickListener(new SettingsSaveListener(editText, editText2, prefs, this, tvStatus));
        btnDisconnect.setOnClickListener(new SettingsSaveListener(editText, editText2, tvStatus, this, prefs));
    }
}

/*
 * Handles content shared into the app. If the ApiClient is not configured, it sends the user to
 * MainActivity; any intent other than ACTION_SEND is rejected with a toast. A send starts
 * loadDeviceListJob in the activity's lifecycle scope. showResult reports the outcome as a toast
 * and finishes the activity in every case.
 */
package com.torveria.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import androidx.appcompat.app.AppCompatActivity;

import app.push.ApiClient;
import app.push.LoadDeviceListJobKt;

import data.FailureResult;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ShareActivity extends AppCompatActivity {
    public static final int MARKER;
    public ApiClient pushClient;

    static {
        MARKER = 0;
    }

    /**
     * A FailureResult shows its exception's message, or "Unknown error" when there is no exception
     * or no message. Any other result counts as success.
     */
    public static final void showResult(ShareActivity shareActivity, Object result) {
        Throwable error;
        if (result instanceof FailureResult) {
            String message = "Unknown error";
            if ((error = FailureResult.exceptionOf(result)) != null) {
                String errorMessage = error.getMessage();
                if (errorMessage != null) {
                    message = errorMessage;
                }
            }
            Toast.makeText(shareActivity, shareActivity.getString(R.string.share_failed, message), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(shareActivity, R.string.share_success, Toast.LENGTH_SHORT).show();
        }
        shareActivity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient client = new ApiClient(this);
        this.pushClient = client;
        if (!client.isConfigured()) {
            Toast.makeText(this, R.string.share_not_configured, Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, MainActivity.class));
            // Finishing right after starting MainActivity keeps the share screen out of the back
            // stack.
            finish();
            return;
        }
        Intent intent = getIntent();
        // A null intent fails the null-safe comparison, so it is handled like a wrong action.
        if (!Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.SEND")) {
            Toast.makeText(this, R.string.share_unknown, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The lifecycle scope cancels the job if the activity is destroyed before the job
            // completes.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> LoadDeviceListJobKt.loadDeviceListJob(this, continuation));
        }
    }
}

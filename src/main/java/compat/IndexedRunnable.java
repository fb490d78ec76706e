/*
 * Keeps one streaming GET open at a time on the server's events endpoint, sending the stored API
 * key as a bearer token. It loops until the service's running flag clears. Each line that starts
 * with the data prefix is passed to the service along with the ApiClient; other stream lines are
 * skipped.
 */
package compat;

import app.push.ApiClient;

import com.torveria.app.PushSSEService;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

/**
 * The push service's stream thread (kind 7, the only one the app starts): reads the server's
 * event stream and hands each push to the service, reconnecting after a pause while it runs.
 */
public final class IndexedRunnable implements Runnable {
    public final PushSSEService service;

    public IndexedRunnable(int kind, PushSSEService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ApiClient api = new ApiClient(service);
        while (service.running.get()) {
            Request request = new Request.Builder().url(api.getServerUrl() + "/api/events")
                    .header("Authorization", "Bearer " + api.getApiKey()).get().build();
            Call call = service.httpClient.newCall(request);
            // The call is stored on the service before it runs, so that field always names the
            // connection now in flight.
            service.streamCall = call;
            try (Response response = call.execute()) {
                BufferedSource source = response.body().source();
                String line;
                while (service.running.get() && (line = source.readUtf8Line()) != null) {
                    if (line.startsWith("data:")) {
                        // Drops the five-character prefix and trims, so "data: {...}" yields
                        // "{...}".
                        service.handlePush(line.substring(5).trim(), api);
                    }
                }
            } catch (Exception e) {
                // A refused or broken stream is opened again after the pause.
            }
            if (!service.running.get()) {
                return;
            }
            // Waits five seconds between attempts. An interrupt during the wait ends the thread
            // instead of reconnecting.
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}

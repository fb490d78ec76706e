/*
 * Wraps the push server's HTTP API around one OkHttpClient. It reads the server URL, API key and
 * device id from the private "pushlink" SharedPreferences on every call, so saved settings apply
 * without building a new client. Each request method blocks the calling thread and sends the key
 * as a Bearer token. It returns either its value (a device list, a device id, "OK" or Unit) or a
 * FailureResult holding the error, and callers tell the outcomes apart by the returned object's
 * type.
 */
package app.push;

import android.content.Context;

import data.FailureResult;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiClient {
   public final Context context;
   /**
    * Also used directly by LoadPushPageJob, which sends its own paged request through it.
    */
   public final OkHttpClient httpClient;

   public ApiClient(Context context) {
      this.context = context;
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      TimeUnit unit = TimeUnit.SECONDS;
      // Timeouts are 15 s to connect, 30 s to write and 15 s per read. Exceeding one throws, and
      // each request method turns that into a FailureResult.
      this.httpClient = builder.connectTimeout(15L, unit).writeTimeout(30L, unit).readTimeout(15L, unit).build();
   }

   public final String getApiKey() {
      String apiKey = context.getSharedPreferences("pushlink", Context.MODE_PRIVATE).getString("api_key", "");
      return apiKey != null ? apiKey : "";
   }

   public final String getDeviceId() {
      // Empty until registerDevice stores the id the server returns; the settings listeners treat
      // a blank value as not registered.
      String deviceId = context.getSharedPreferences("pushlink", Context.MODE_PRIVATE).getString("device_id", "");
      return deviceId != null ? deviceId : "";
   }

   // Returns the list of devices, or a failure wrapping the error.
   public final Serializable fetchDevices() {
      // The path is appended to the stored base, which the settings listeners save with trailing
      // slashes removed, so no double slash appears.
      Request request = new Request.Builder().url(this.getServerUrl().concat("/api/devices"))
            .header("Authorization", "Bearer ".concat(this.getApiKey())).get().build();
      Serializable result;
      try {
         Response response = this.httpClient.newCall(request).execute();
         if (!response.isSuccessful()) {
            // The unread response is closed to release its connection; the status code stays
            // readable, giving a message such as "HTTP 401".
            response.close();
            IOException error = new IOException("HTTP " + response.code());
            return new FailureResult(error);
         }
         ResponseBody body = response.body();
         String json;
         if (body == null || (json = body.string()) == null) {
            // A missing body counts as an empty array, so the call succeeds with an empty list.
            json = "[]";
         }
         JSONArray array = new JSONArray(json);
         ArrayList devices = new ArrayList<>();
         result = devices;
         int length = array.length();
         for (int index = 0; index < length; index++) {
            JSONObject item = array.getJSONObject(index);
            // getString throws if any item lacks id, name or type. The catch below then replaces
            // the whole result with a failure, so no partial list is returned.
            String id = item.getString("id");
            String name = item.getString("name");
            String type = item.getString("type");
            devices.add(new DeviceInfo(id, name, type));
         }
      } catch (Exception e) {
         result = new FailureResult(e);
      }
      return result;
   }

   public final String getServerUrl() {
      String serverUrl = context.getSharedPreferences("pushlink", Context.MODE_PRIVATE).getString("server_url", "");
      return serverUrl != null ? serverUrl : "";
   }

   public final boolean isConfigured() {
      // Both values need a non-whitespace character; a URL of only spaces counts as unconfigured.
      return !StringsKt.isBlank(this.getServerUrl()) && !StringsKt.isBlank(this.getApiKey());
   }

   public final Object sendPush(JSONObject push) {
      RequestBody.Companion companion = RequestBody.Companion;
      String json = push.toString();
      RequestBody body = companion.create(json, MediaType.Companion.get("application/json"));
      Request request = new Request.Builder().url(this.getServerUrl().concat("/api/pushes"))
            .header("Authorization", "Bearer ".concat(this.getApiKey())).post(body).build();
      Object result;
      try {
         Response response = this.httpClient.newCall(request).execute();
         if (response.isSuccessful()) {
            response.close();
            result = Unit.INSTANCE;
         } else {
            ResponseBody errorBody = response.body();
            String errorJson;
            if (errorBody != null) {
               errorJson = errorBody.string();
            } else {
               errorJson = null;
            }
            // Prefer the server's error message, fall back to the status code.
            String message;
            try {
               // Traced: a body of {"error":"quota"} gives "quota", and JSON without an "error"
               // key gives "" from optString. A null, empty or non-JSON body makes the parse
               // throw, so the message becomes the status code, such as "503".
               message = new JSONObject(errorJson == null ? "" : errorJson).optString("error");
            } catch (Exception e) {
               message = String.valueOf(response.code());
            }
            result = new FailureResult(new IOException(message));
         }
      } catch (Exception e) {
         result = new FailureResult(e);
      }
      return result;
   }

   // Registers this device and stores the returned id; returns the id or a failure.
   public final Serializable registerDevice(String name) {
      // The outer catch rethrows, unchanged, whatever escapes the inner block, letting the checked
      // JSONException that JSONObject.put declares pass without a throws clause.
      try {
         JSONObject payload = new JSONObject();
         payload.put("name", name);
         payload.put("type", "phone");
         RequestBody.Companion companion = RequestBody.Companion;
         String json = payload.toString();
         RequestBody body = companion.create(json, MediaType.Companion.get("application/json"));
         Request request = new Request.Builder().url(this.getServerUrl().concat("/api/devices"))
               .header("Authorization", "Bearer ".concat(this.getApiKey())).post(body).build();
         Serializable result;
         try {
            Response response = this.httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
               response.close();
               IOException error = new IOException("HTTP " + response.code());
               return new FailureResult(error);
            }
            ResponseBody responseBody = response.body();
            String responseJson;
            if (responseBody == null || (responseJson = responseBody.string()) == null) {
               // With no body, "{}" makes getString("id") throw, so a success status without an id
               // becomes a failure and nothing is stored.
               responseJson = "{}";
            }
            String deviceId = new JSONObject(responseJson).getString("id");
            result = deviceId;
            // Written only after the id parsed; apply() saves in the background, but getDeviceId
            // sees the new value immediately.
            this.context.getSharedPreferences("pushlink", Context.MODE_PRIVATE).edit().putString("device_id", deviceId).apply();
         } catch (Exception e) {
            result = new FailureResult(e);
         }
         return result;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public final Serializable checkHealth() {
      Request request = new Request.Builder().url(this.getServerUrl().concat("/api/health"))
            .header("Authorization", "Bearer ".concat(this.getApiKey())).get().build();
      Serializable result;
      try {
         Response response = this.httpClient.newCall(request).execute();
         // Closed at once because the body is never read; the status code is still available
         // afterwards.
         response.close();
         if (response.isSuccessful()) {
            result = "OK";
         } else {
            IOException error = new IOException("HTTP " + response.code());
            result = new FailureResult(error);
         }
      } catch (Exception e) {
         result = new FailureResult(e);
      }
      return result;
   }

   // Rethrows any throwable, checked or not, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast lets a checked exception be thrown undeclared. The RuntimeException
      // return type is never produced and only lets callers write throw rethrow(e).
      throw (T) thrown;
   }
}

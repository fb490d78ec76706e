/*
 * Coroutine body that fetches one page of up to 20 pushes starting at offset. It reuses the
 * fragment's ApiClient for the base URL, key and HTTP client, and wraps a PushesResponse or a
 * FailureResult in a JobResult. The request blocks inside invokeSuspend, which never suspends.
 */
package app.push;

import data.FailureResult;
import data.JobResult;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoadPushPageJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final PushListFragment fragment;
   /**
    * Number of pushes the server should skip; 0 asks for the first page.
    */
   public final int offset;

   public LoadPushPageJob(PushListFragment fragment, int offset, Continuation completion) {
      super(2, completion);
      this.fragment = fragment;
      this.offset = offset;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new LoadPushPageJob(this.fragment, this.offset, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((LoadPushPageJob) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      ApiClient api = this.fragment.api;
      // With offset 40 the query is limit=20&offset=40, asking for the pushes after the first
      // forty.
      Request request = new Request.Builder().url(api.getServerUrl() + "/api/pushes?limit=20&offset=" + this.offset)
            .header("Authorization", "Bearer ".concat(api.getApiKey())).get().build();
      Object page;
      try {
         Response response = api.httpClient.newCall(request).execute();
         if (!response.isSuccessful()) {
            response.close();
            IOException error = new IOException("HTTP " + response.code());
            page = new FailureResult(error);
         } else {
            ResponseBody body = response.body();
            String json;
            if (body == null || (json = body.string()) == null) {
               // A missing body becomes "{}", and getJSONArray("pushes") then throws, so an empty
               // response is reported as a failure.
               json = "{}";
            }
            JSONObject object = new JSONObject(json);
            JSONArray items = object.getJSONArray("pushes");
            ArrayList pushes = new ArrayList<>();
            int length = items.length();
            for (int index = 0; index < length; index++) {
               JSONObject item = items.getJSONObject(index);
               pushes.add(util.PushServiceUtils.parsePush(item));
            }
            // The server's total, read after the items, travels with this page in PushesResponse.
            int total = object.getInt("total");
            page = new PushesResponse(pushes, total);
         }
      } catch (Exception e) {
         // Network errors, a missing "pushes" or "total" key and any exception from parsePush all
         // end here, so a page is returned whole or not at all.
         page = new FailureResult(e);
      }
      return new JobResult(page);
   }
}

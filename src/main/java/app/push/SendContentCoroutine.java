/*
 * Both branches read the activity's ApiClient when the coroutine runs, fill a JSONObject and
 * return sendPush's result inside a JobResult. They differ only in the type value and whether the
 * text goes under url or body. Optional title, source id and target id are added the same way in
 * each, and any throwable is rethrown unchanged.
 */
package app.push;

import com.torveria.app.ShareActivity;

import data.JobResult;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/** Sends the shared text as a push; text that starts like a link is sent as a url push. */
public final class SendContentCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String text;

  public final ShareActivity activity;

  public final String title;

  public final String targetId;

  public SendContentCoroutine(Continuation completion, ShareActivity activity,
      String text, String title, String targetId) {
    super(2, completion);
    this.text = text;
    this.activity = activity;
    this.title = title;
    this.targetId = targetId;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    return new SendContentCoroutine(completion, activity, text, title, targetId);
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((SendContentCoroutine) create(scope, ((Continuation) completion))).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    try {
      ApiClient api;
      ResultKt.throwOnFailure(result);

      boolean startsAsUrl = StringsKt.startsWith(text, "http://", false)
              || StringsKt.startsWith(text, "https://", false);
      if (startsAsUrl) {
        api = activity.pushClient;
        if (api == null) {
          Intrinsics.throwUninitializedPropertyAccessException("api");
          throw null;
        }
        JSONObject json = new JSONObject();
        json.put("type", "url");
        json.put("url", text);
        // A null or whitespace-only title, such as "  ", is left out rather than sent empty.
        if (title != null && !StringsKt.isBlank(title)) {
          json.put("title", title);
        }
        // source_device_id is included only when the client reports a non-blank id.
        if (!StringsKt.isBlank(api.getDeviceId())) {
          json.put("source_device_id", api.getDeviceId());
        }
        // Without a non-blank target id the payload carries no target_device_id field.
        if (targetId != null && !StringsKt.isBlank(targetId)) {
          json.put("target_device_id", targetId);
        }
        return new JobResult(api.sendPush(json));
      } else {
        api = activity.pushClient;

        if (api == null) {
          Intrinsics.throwUninitializedPropertyAccessException("api");
          throw null;
        }
        JSONObject json = new JSONObject();
        json.put("type", "text");
        json.put("body", text);
        if (title != null && !StringsKt.isBlank(title)) {
          json.put("title", title);
        }
        if (!StringsKt.isBlank(api.getDeviceId())) {
          json.put("source_device_id", api.getDeviceId());
        }
        if (targetId != null && !StringsKt.isBlank(targetId)) {
          json.put("target_device_id", targetId);
        }
        return new JobResult(api.sendPush(json));
      }
    } catch (Throwable thrown) {
      // Exceptions from the JSON or API calls leave this method as they are; sneakyThrow never
      // returns, its return type only satisfies the compiler.
      throw sneakyThrow(thrown);
    }
  }

  /* rethrows checked exceptions without declaring them */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original throwable propagates without wrapping.
    throw (T) thrown;
  }
}

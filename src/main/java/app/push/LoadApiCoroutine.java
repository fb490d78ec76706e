package app.push;

import com.torveria.app.ShareActivity;

import data.JobResult;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/** Loads the device list from the API. */
public final class LoadApiCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final ShareActivity activity;

  public LoadApiCoroutine(ShareActivity activity, Continuation completion) {
    super(2, completion);
    this.activity = activity;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    return new LoadApiCoroutine(activity, completion);
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((LoadApiCoroutine) create(scope, ((Continuation) completion))).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);

    // pushClient is read when the coroutine runs, not when it is created. If it is null, the
    // check throws, and the throw null that follows raises NullPointerException should it return.
    ApiClient api = activity.pushClient;
    if (api == null) {
      Intrinsics.throwUninitializedPropertyAccessException("api");
      throw null;
    }
    return new JobResult(api.fetchDevices());
  }
}

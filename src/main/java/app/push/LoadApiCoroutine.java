package app.push;

import com.torveria.app.ShareActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/** Loads the device list from the API. */
public final class LoadApiCoroutine extends a1.i implements Function2 {
  public final ShareActivity activity;

  public LoadApiCoroutine(ShareActivity activity, Y0.d completion) {
    super(completion);
    this.activity = activity;
  }

  @Override
  public final Y0.d create(Object value, Y0.d completion) {
    return new LoadApiCoroutine(activity, completion);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((LoadApiCoroutine) create(p1, ((Y0.d) p2))).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);

    // pushClient is read when the coroutine runs, not when it is created. If it is null, Intrinsics
    // throws, and the throw null that follows raises NullPointerException should it return.
    ApiClient api = activity.pushClient;
    if (api == null) {
      Intrinsics.throwUninitializedPropertyAccessException("api");
      throw null;
    }
    return new U0.f_2(api.fetchDevices());
  }
}

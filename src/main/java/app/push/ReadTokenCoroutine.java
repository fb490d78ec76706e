package app.push;

import data.JobResult;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ReadTokenCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String key;

  public final ApiClient api;

  public ReadTokenCoroutine(ApiClient api, String key, Continuation completion) {
    super(2, completion);
    this.api = api;
    this.key = key;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    return new ReadTokenCoroutine(api, key, completion);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    // Each invoke runs on a fresh instance made by create.
    return ((ReadTokenCoroutine) create(p1, ((Continuation) p2))).invokeSuspend(Unit.INSTANCE);
  }

  /**
   * Same call as in ReadSettingCoroutine: api.registerDevice(key), wrapped in JobResult.
   */
  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    return new JobResult(api.registerDevice(key));
  }
}

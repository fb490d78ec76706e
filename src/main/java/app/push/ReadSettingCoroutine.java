package app.push;

import data.JobResult;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ReadSettingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String key;

  public final ApiClient api;

  public ReadSettingCoroutine(ApiClient api, String key, Continuation completion) {
    super(2, completion);
    this.api = api;
    this.key = key;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    // value is ignored; only api and key carry over to the new instance.
    return new ReadSettingCoroutine(api, key, completion);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((ReadSettingCoroutine) create(p1, ((Continuation) p2))).invokeSuspend(Unit.INSTANCE);
  }

  /**
   * The name notwithstanding, this calls api.registerDevice(key) and wraps the result in JobResult.
   */
  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    return new JobResult(api.registerDevice(key));
  }
}

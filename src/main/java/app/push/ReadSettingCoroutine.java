package app.push;

import data.JobResult;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ReadSettingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String deviceName;

  public final ApiClient api;

  public ReadSettingCoroutine(ApiClient api, String deviceName, Continuation completion) {
    super(2, completion);
    this.api = api;
    this.deviceName = deviceName;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    // value is ignored; only api and deviceName carry over to the new instance.
    return new ReadSettingCoroutine(api, deviceName, completion);
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((ReadSettingCoroutine) create(scope, ((Continuation) completion))).invokeSuspend(Unit.INSTANCE);
  }

  /**
   * The name notwithstanding, this calls api.registerDevice(deviceName) and wraps the result in JobResult.
   */
  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    return new JobResult(api.registerDevice(deviceName));
  }
}

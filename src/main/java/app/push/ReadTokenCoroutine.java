/*
 * Coroutine body binding an ApiClient and a device name; invoke copies it through create and runs
 * the copy once, returning a JobResult.
 */
package app.push;

import data.JobResult;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ReadTokenCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String deviceName;

  public final ApiClient api;

  public ReadTokenCoroutine(ApiClient api, String deviceName, Continuation completion) {
    super(2, completion);
    this.api = api;
    this.deviceName = deviceName;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    // The scope value is ignored; the copy keeps the same client and device name, so repeated
    // invocations send the same name.
    return new ReadTokenCoroutine(api, deviceName, completion);
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((ReadTokenCoroutine) create(scope, ((Continuation) completion))).invokeSuspend(Unit.INSTANCE);
  }

  /**
   * Same call as in ReadSettingCoroutine: api.registerDevice(deviceName), wrapped in JobResult.
   */
  @Override
  public final Object invokeSuspend(Object result) {
    // A failed resume value is thrown here, so registerDevice is not called after a failure.
    ResultKt.throwOnFailure(result);
    return new JobResult(api.registerDevice(deviceName));
  }
}

/*
 * Coroutine body bound to one ApiClient; invoke builds a fresh copy through create and runs it
 * once, so each launch talks to the same client.
 */
package app.push;

import data.JobResult;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ReadDeviceIdCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
  public final ApiClient api;

  public ReadDeviceIdCoroutine(ApiClient api, Continuation completion) {
    super(2, completion);
    this.api = api;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
    // The scope value is dropped; only the client carries over, so every copy calls the same
    // ApiClient.
    return new ReadDeviceIdCoroutine(api, completion);
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    return ((ReadDeviceIdCoroutine) create(scope, ((Continuation) completion))).invokeSuspend(Unit.INSTANCE);
  }

  /**
   * The name notwithstanding, this calls api.checkHealth() and wraps the result in JobResult.
   */
  @Override
  public final Object invokeSuspend(Object result) {
    // Rethrows if the coroutine was resumed with a failure, before any API call is made.
    ResultKt.throwOnFailure(result);
    return new JobResult(api.checkHealth());
  }
}

/*
 * Coroutine body that behaves exactly like RegisterDeviceJob. It blocks on registerDevice for
 * deviceName, which stores the returned id under device_id on success, and wraps the id or a
 * FailureResult in a JobResult.
 */
package app.push;

import data.JobResult;

import java.io.Serializable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class RegisterDeviceRetryJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final ApiClient api;
   public final String deviceName;

   public RegisterDeviceRetryJob(ApiClient api, String deviceName, Continuation completion) {
      super(2, completion);
      this.api = api;
      this.deviceName = deviceName;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // A fresh instance per run, copying the client and name.
      return new RegisterDeviceRetryJob(this.api, this.deviceName, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RegisterDeviceRetryJob) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows if resumed with a failure; the incoming value is otherwise unused.
      ResultKt.throwOnFailure(result);
      Serializable deviceId = this.api.registerDevice(this.deviceName);
      return new JobResult(deviceId);
   }
}

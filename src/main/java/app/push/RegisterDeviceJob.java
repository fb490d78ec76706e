/*
 * Coroutine body that blocks on ApiClient.registerDevice for the given name and wraps the new
 * device id or a FailureResult in a JobResult. On success, registerDevice has already stored the
 * id under device_id.
 */
package app.push;

import data.JobResult;

import java.io.Serializable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class RegisterDeviceJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final ApiClient api;
   public final String deviceName;

   public RegisterDeviceJob(ApiClient api, String deviceName, Continuation completion) {
      super(2, completion);
      this.api = api;
      this.deviceName = deviceName;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // Each run gets a fresh instance holding the same client and name.
      return new RegisterDeviceJob(this.api, this.deviceName, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RegisterDeviceJob) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows if resumed with a failure; otherwise the value is ignored.
      ResultKt.throwOnFailure(result);
      Serializable deviceId = this.api.registerDevice(this.deviceName);
      return new JobResult(deviceId);
   }
}

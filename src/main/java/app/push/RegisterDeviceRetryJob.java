package app.push;

import java.io.Serializable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Same body as RegisterDeviceJob. It calls registerDevice, which stores the new id and returns it
 * or a failure.
 */
public final class RegisterDeviceRetryJob extends a1.i implements Function2 {
   public final ApiClient api;
   public final String deviceName;

   public RegisterDeviceRetryJob(ApiClient api, String deviceName, Y0.d completion) {
      super(completion);
      this.api = api;
      this.deviceName = deviceName;
   }

   @Override
   public final Y0.d create(Object value, Y0.d completion) {
      return new RegisterDeviceRetryJob(this.api, this.deviceName, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RegisterDeviceRetryJob) this.create(scope, (Y0.d) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // Blocks on the network until the server answers or a timeout hits.
      Serializable deviceId = this.api.registerDevice(this.deviceName);
      return new U0.f_2(deviceId);
   }
}

package app.push;

import java.io.Serializable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Registers this device under deviceName. The id is stored by registerDevice, and the id or
 * failure is returned.
 */
public final class RegisterDeviceJob extends a1.i implements Function2 {
   public final ApiClient api;
   public final String deviceName;

   public RegisterDeviceJob(ApiClient api, String deviceName, Y0.d completion) {
      super(completion);
      this.api = api;
      this.deviceName = deviceName;
   }

   @Override
   public final Y0.d create(Object value, Y0.d completion) {
      return new RegisterDeviceJob(this.api, this.deviceName, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((RegisterDeviceJob) this.create(scope, (Y0.d) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      // Blocks on the network; a failure comes back wrapped, not thrown.
      Serializable deviceId = this.api.registerDevice(this.deviceName);
      return new U0.f_2(deviceId);
   }
}

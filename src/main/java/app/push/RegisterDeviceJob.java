package app.push;

import java.io.Serializable;

/**
 * Registers this device under deviceName. The id is stored by registerDevice, and the id or
 * failure is returned.
 */
public final class RegisterDeviceJob extends a1.i implements g1.p_2 {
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
      return ((RegisterDeviceJob) this.create(scope, (Y0.d) completion)).invokeSuspend(U0.i.c);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      R.e_2.X(result);
      // Blocks on the network; a failure comes back wrapped, not thrown.
      Serializable deviceId = this.api.registerDevice(this.deviceName);
      return new U0.f_2(deviceId);
   }
}

package app.push;

import java.io.Serializable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that fetches the device list and wraps the list or failure in U0.f_2.
 */
public final class LoadDevicesJob extends a1.i implements Function2 {
   public final PushListFragment fragment;

   public LoadDevicesJob(PushListFragment fragment, Y0.d completion) {
      super(completion);
      this.fragment = fragment;
   }

   @Override
   public final Y0.d create(Object value, Y0.d completion) {
      return new LoadDevicesJob(this.fragment, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((LoadDevicesJob) this.create(scope, (Y0.d) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      ApiClient api = this.fragment.api;
      // Blocks on the network, and needs fragment.api, which is set in PushListFragment.C.
      Serializable devices = api.fetchDevices();
      return new U0.f_2(devices);
   }
}

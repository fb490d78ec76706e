package app.push;

import data.JobResult;

import java.io.Serializable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that fetches the device list and wraps the list or failure in JobResult.
 */
public final class LoadDevicesJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final PushListFragment fragment;

   public LoadDevicesJob(PushListFragment fragment, Continuation completion) {
      super(2, completion);
      this.fragment = fragment;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new LoadDevicesJob(this.fragment, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((LoadDevicesJob) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      ApiClient api = this.fragment.api;
      // Blocks on the network, and needs fragment.api, which is set in PushListFragment.onViewCreated.
      Serializable devices = api.fetchDevices();
      return new JobResult(devices);
   }
}

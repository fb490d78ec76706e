/*
 * Coroutine body for one blocking health request through the given ApiClient. It never suspends,
 * so the request runs inside a single invokeSuspend call on whatever dispatcher the launcher
 * chose.
 */
package app.push;

import data.JobResult;

import java.io.Serializable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Runs checkHealth and returns "OK" or a failure, wrapped in JobResult.
 */
public final class HealthCheckJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final ApiClient api;

   public HealthCheckJob(ApiClient api, Continuation completion) {
      super(2, completion);
      this.api = api;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // Builds a fresh instance per run, keeping the same client.
      return new HealthCheckJob(this.api, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((HealthCheckJob) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // Rethrows if resumed with a failure; the value is otherwise unused.
      ResultKt.throwOnFailure(result);
      Serializable health = this.api.checkHealth();
      return new JobResult(health);
   }
}

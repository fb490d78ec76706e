package app.push;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ReadDeviceIdCoroutine extends a1.i implements Function2 {
  public final ApiClient api;

  public ReadDeviceIdCoroutine(ApiClient api, Y0.d completion) {
    super(completion);
    this.api = api;
  }

  @Override
  public final Y0.d create(Object value, Y0.d completion) {
    return new ReadDeviceIdCoroutine(api, completion);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((ReadDeviceIdCoroutine) create(p1, ((Y0.d) p2))).invokeSuspend(Unit.INSTANCE);
  }

  /**
   * The name notwithstanding, this calls api.checkHealth() and wraps the result in U0.f_2.
   */
  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    return new U0.f_2(api.checkHealth());
  }
}

package app.push;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ReadTokenCoroutine extends a1.i implements Function2 {
  public final String key;

  public final ApiClient api;

  public ReadTokenCoroutine(ApiClient api, String key, Y0.d completion) {
    super(completion);
    this.api = api;
    this.key = key;
  }

  @Override
  public final Y0.d create(Object value, Y0.d completion) {
    return new ReadTokenCoroutine(api, key, completion);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    // Each invoke runs on a fresh instance made by create.
    return ((ReadTokenCoroutine) create(p1, ((Y0.d) p2))).invokeSuspend(Unit.INSTANCE);
  }

  /**
   * Same call as in ReadSettingCoroutine: api.registerDevice(key), wrapped in U0.f_2.
   */
  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    return new U0.f_2(api.registerDevice(key));
  }
}

package app.push;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ReadSettingCoroutine extends a1.i implements Function2 {
  public final String key;

  public final ApiClient api;

  public ReadSettingCoroutine(ApiClient api, String key, Y0.d completion) {
    super(completion);
    this.api = api;
    this.key = key;
  }

  @Override
  public final Y0.d create(Object value, Y0.d completion) {
    // value is ignored; only api and key carry over to the new instance.
    return new ReadSettingCoroutine(api, key, completion);
  }

  @Override
  public final Object invoke(Object p1, Object p2) {
    return ((ReadSettingCoroutine) create(p1, ((Y0.d) p2))).invokeSuspend(Unit.INSTANCE);
  }

  /**
   * The name notwithstanding, this calls api.registerDevice(key) and wraps the result in U0.f_2.
   */
  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    return new U0.f_2(api.registerDevice(key));
  }
}

package g1;

/** The job classes' invoke(scope, completion): Kotlin's two-argument function. */
public interface p_2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}

package g1;

/** Kotlin's () -> Unit, under the name the Java callbacks use. */
@SuppressWarnings("rawtypes")
public interface a_2 extends kotlin.jvm.functions.Function0 {
}

package h1;

/** Kotlin's null and equality checks, under the name the Java files use. */
public final class Intrinsics {
    public static boolean a(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    public static void b(Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
    }

    public static void d(String expression, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(String parameter, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, parameter);
    }

    public static void h(String property) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(property);
    }
}

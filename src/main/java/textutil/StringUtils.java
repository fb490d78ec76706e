package textutil;

import kotlin.text.StringsKt;

/** Kotlin's isBlank and take, under the name the Java files use. */
public final class StringUtils {
    public static boolean isBlank(String text) {
        return StringsKt.isBlank(text);
    }

    public static String take(int count, String text) {
        return StringsKt.take(text, count);
    }
}

package o1;

import kotlin.text.StringsKt;

/** Kotlin's isBlank, trim and trimEnd, under the name the Java files use. */
public final class f_2 {
    public static boolean H(String text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence P(String text) {
        return StringsKt.trim((CharSequence) text);
    }

    public static String Q(String text, char trailing) {
        return StringsKt.trimEnd(text, trailing);
    }
}

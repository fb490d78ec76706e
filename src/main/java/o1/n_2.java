package o1;

import kotlin.text.StringsKt;

/** Kotlin's startsWith, under the name the Java files use. */
public final class n_2 {
    public static boolean z(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}

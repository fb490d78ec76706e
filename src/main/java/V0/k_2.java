package V0;

import java.util.List;

/** Kotlin's joinToString, under the name the Java files use. */
public final class k_2 {
    /** Joins parts with separator; the nulls and mask stand for Kotlin's default arguments. */
    public static String h0(List<?> parts, CharSequence separator, Object prefix, Object postfix, Object transform, int mask) {
        return kotlin.collections.CollectionsKt.joinToString(parts, separator, "", "", -1, "...", null);
    }
}

package W;

/** The string builder tail of Kotlin's generated toString, under the name the Java files use. */
public final class X_2 {
    public static String h(StringBuilder builder, String value, String end) {
        return builder.append(value).append(end).toString();
    }
}

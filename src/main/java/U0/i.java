package U0;

/** Kotlin's Unit, under the name the Java files use. */
public final class i {
    public static final kotlin.Unit c = kotlin.Unit.INSTANCE;
}

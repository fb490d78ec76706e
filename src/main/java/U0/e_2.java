package U0;

import java.io.Serializable;

/** Kotlin's Result.Failure: the error a result holds in place of its value. */
public final class e_2 implements Serializable {
    public final Throwable exception;

    public e_2(Throwable exception) {
        this.exception = exception;
    }

    /** The error of a failure, or null for any other value. */
    public static Throwable exceptionOf(Object result) {
        return result instanceof e_2 ? ((e_2) result).exception : null;
    }
}

/*
 * Wraps a Throwable so a failure can travel as a plain object value and be told apart from a
 * success by its type.
 */
package data;

import java.io.Serializable;

/**
 * The error a job's result holds in place of its value, as in Kotlin's Result, whose own failure
 * class the app's Kotlin code cannot reach.
 */
public final class FailureResult implements Serializable {
    public final Throwable exception;

    public FailureResult(Throwable exception) {
        this.exception = exception;
    }

    /** The error of a failure, or null for any other value. */
    public static Throwable exceptionOf(Object result) {
        // Any value that is not a failure, including null, gives null.
        return result instanceof FailureResult ? ((FailureResult) result).exception : null;
    }
}

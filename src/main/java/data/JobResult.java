/*
 * Holds one untyped value and decides success or failure only by whether that value is a
 * FailureResult.
 */
package data;

/**
 * A job's result, as Kotlin's Result box, which Java cannot build: the value, or a FailureResult
 * holding the error.
 */
public final class JobResult<T> {
    public final Object value;

    public JobResult(Object value) {
        this.value = value;
    }

    public boolean isSuccess() {
        return !isFailure();
    }

    public boolean isFailure() {
        return value instanceof FailureResult;
    }

    /**
     * The cast is unchecked, so a value of the wrong type only shows up where the caller uses it
     * as T.
     */
    @SuppressWarnings("unchecked")
    public T getOrNull() {
        return isFailure() ? null : (T) value;
    }

    public Throwable exceptionOrNull() {
        return FailureResult.exceptionOf(value);
    }
}

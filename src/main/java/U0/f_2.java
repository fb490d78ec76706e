package U0;

/**
 * A job's result, as Kotlin's Result box: the value, or an e_2 holding the error.
 */
public final class f_2<T> {
    public final Object value;

    public f_2(Object value) {
        this.value = value;
    }

    public boolean isSuccess() {
        return !isFailure();
    }

    public boolean isFailure() {
        return value instanceof e_2;
    }

    @SuppressWarnings("unchecked")
    public T getOrNull() {
        return isFailure() ? null : (T) value;
    }

    public Throwable exceptionOrNull() {
        return e_2.exceptionOf(value);
    }
}

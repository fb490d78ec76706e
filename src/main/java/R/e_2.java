package R;

/** Kotlin's throwOnFailure, under the name the job classes use. */
public final class e_2 {
    /** Throws the error that result holds when it is a failure. */
    @SuppressWarnings("unchecked")
    public static <T extends Throwable> void X(Object result) throws T {
        if (result instanceof U0.e_2) {
            throw (T) ((U0.e_2) result).exception;
        }
    }
}

package a1;

/**
 * Kotlin's suspend-lambda base, under the name the job classes use. A job runs where its Kotlin
 * caller runs it: create makes a fresh instance and invokeSuspend does the work.
 */
public abstract class i implements Y0.d {
    public i(Y0.d completion) {
    }

    public abstract Y0.d create(Object value, Y0.d completion);

    public abstract Object invokeSuspend(Object result);
}

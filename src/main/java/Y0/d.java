package Y0;

/** Kotlin's Continuation, under the name the job classes use; their callers hand them none. */
public interface d {
}

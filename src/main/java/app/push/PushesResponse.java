/*
 * Holds a list of pushes together with an integer total, with value equality and hashing over both
 * fields.
 */
package app.push;

import java.util.ArrayList;

public final class PushesResponse {
    /**
     * A raw ArrayList, so element types are not checked here. Callers cast items to Push
     * themselves.
     */
    public final ArrayList pushes;
    public final int total;

    public PushesResponse(ArrayList pushes, int total) {
        this.pushes = pushes;
        this.total = total;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PushesResponse)) {
            return false;
        }
        PushesResponse pushesResponse = (PushesResponse) obj;
        return this.pushes.equals(pushesResponse.pushes) && this.total == pushesResponse.total;
    }

    public final int hashCode() {
        // Like equals, this dereferences pushes, so the list must be non-null.
        return Integer.hashCode(this.total) + (this.pushes.hashCode() * 31);
    }

    public final String toString() {
        return "PushesResponse(pushes=" + this.pushes + ", total=" + this.total + ")";
    }
}

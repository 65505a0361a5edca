/*
 * Serializable wrapper for a Throwable. Two failures are equal when their exceptions are equal by
 * equals, or when both are null, and hashCode follows the same rule, giving 0 for a null
 * exception.
 */
package util.result;

public final class Failure implements java.io.Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Failure)
                && (exception == null ? ((Failure) obj).exception == null
                        : exception.equals(((Failure) obj).exception));
    }

    @Override
    public int hashCode() {
        return exception == null ? 0 : exception.hashCode();
    }

    @Override
    public String toString() {
        return "Failure(" + exception + ")";
    }
}

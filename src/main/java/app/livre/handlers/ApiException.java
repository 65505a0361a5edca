/*
 * Carries the HTTP status of a failed API reply with its message, as an IOException.
 */
package app.livre.handlers;

import java.io.IOException;

public final class ApiException extends IOException {
    public final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}

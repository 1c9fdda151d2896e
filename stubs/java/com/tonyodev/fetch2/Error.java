// Stand-in for the Fetch2 library's Error (not served here): why a request or download failed.
package com.tonyodev.fetch2;

public class Error {

    private final int value;
    private final Throwable throwable;

    /** @param value the HTTP status when the server answered with an error, otherwise -1 */
    Error(int value, Throwable throwable) {
        this.value = value;
        this.throwable = throwable;
    }

    public int getValue() {
        return value;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}

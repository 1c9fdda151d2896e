// Stand-in for SnappyDB's exception (the served library's store is native, Android-only code).
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}

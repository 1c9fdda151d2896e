/*
 * An immutable wrapper that carries a single message string, set once at construction.
 */
package com.allavo.yearbook.Models;

public class MessageEvent {

    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}

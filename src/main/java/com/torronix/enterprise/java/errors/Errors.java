package com.torronix.enterprise.java.errors;

public final class Errors {

    private Errors() {
    }

    /**
     * The exception for a value that a switch or mapping does not know.
     */
    public static IllegalStateException unexpectedValue(Object value) {
        return new IllegalStateException("Unexpected value: " + value);
    }
}

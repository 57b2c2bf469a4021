package com.ei.preferences;

/**
 * Thrown when a screen asks for its preference store and none is attached to it.
 */
public class NullPreferencesException extends Exception {

    public NullPreferencesException() {
        super("No preferences available");
    }
}

package com.cyvovia.bflib.exceptions;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Extends IOException so it can pass through read paths that already declare IOException.
 */
public class InvalidEnumReadException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor for creating a new instance with the specified detail message.
     *
     * @param reason a string describing the reason for the exception.
     */
    public InvalidEnumReadException(@NotNull String reason) {
        super(reason);
    }
}

/*
 * Three constants, IMMEDIATE, BOUNDARY and END, with no fields or methods.
 */
package io.reactivex.internal.util;

public enum b {
    IMMEDIATE,
    BOUNDARY,
    END
}

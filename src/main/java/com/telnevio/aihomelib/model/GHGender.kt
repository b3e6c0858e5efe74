/*
 * Two-value enum for gender: Male and Female.
 */
package com.telnevio.aihomelib.model

enum class GHGender {
    /**
     * 男
     */
    Male,
    /**
     * 女
     */
    Female
}

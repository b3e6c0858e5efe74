package com.telnevio.community.util;

/**
 * Input rules of the account screens.
 */
public class Validator {

    /**
     * A password: 6 to 20 characters without spaces, with at least one letter and one digit.
     */
    public static boolean isValidPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isWhitespace(c)) return false;
            if (c >= '0' && c <= '9') digit = true;
            else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) letter = true;
        }
        return letter && digit;
    }
}

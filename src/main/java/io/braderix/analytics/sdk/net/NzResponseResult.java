/*
 * Carries a single int code field, which is zero until assigned.
 */
package io.braderix.analytics.sdk.net;

public class NzResponseResult {

    public int code;
}

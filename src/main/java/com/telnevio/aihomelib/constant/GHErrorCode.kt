/*
 * Turns error codes from server responses and from the library itself into enum entries, each
 * holding a code string and a string-resource id for its default text. parseError and
 * parseRequiredError search the entries by their current code and return an entry. They write the
 * caller's message into that entry, and parseError can also overwrite Unknown's code. Because
 * every caller gets the same enum singletons, a code or message written by one call stays visible
 * to every later reader until another call overwrites it. Lookup compares exact, case-sensitive
 * strings against code, never against the entry name.
 */
package com.telnevio.aihomelib.constant

import com.telnevio.aihomelib.R
import unnamed.AppContextHolder

/**
 * code is a var so that parseError can rename Unknown. msgRes is fixed per entry and is only read
 * by the msg getter, when no message has been set.
 */
enum class GHErrorCode(var code: String, private val msgRes: Int) {
    /**
     * Unknown is what parseError returns when no entry matches. Its code is "INNER_0" only until
     * the first unmatched, non-null code replaces it.
     */
    Unknown("INNER_0", R.string.v3),
    Timeout("INNER_1", R.string.u3),
    HttpFail("INNER_2", R.string.g3),
    NO_DEFAULT_APARTMENT("INNER_3", R.string.A3),
    NO_LOGIN_TOKEN("INNER_4", R.string.f3),
    NO_SET_PASSWORD("INNER_5", R.string.X),
    /**
     * RequiredFail is what parseRequiredError returns when nothing matches. It shares resource o3
     * with NO_SET_APARTMENT, so both show the same default text while msg is unset.
     */
    RequiredFail("INNER_6", R.string.o3),
    NO_SET_APARTMENT("INNER_7", R.string.o3),
    /**
     * NO_LOGIN_NAME and NO_ASSETS both point at resource i3, so their default texts are identical
     * and only their codes tell them apart.
     */
    NO_LOGIN_NAME("INNER_8", R.string.i3),
    NO_ASSETS("INNER_9", R.string.i3),


    /**
     * From here on, each code string repeats the entry name, except where a later comment says it
     * does not. Renaming an entry alone leaves server matching unchanged, and editing only the
     * code string changes which server code the entry catches.
     */
    SYS_0("SYS_0", R.string.e),
    SYS_1("SYS_1", R.string.L),
    SYS_0010("SYS_0010", R.string.f),
    SYS_0011("SYS_0011", R.string.g),
    SYS_0012("SYS_0012", R.string.h),
    SYS_0013("SYS_0013", R.string.i),
    SYS_0014("SYS_0014", R.string.j),
    SYS_0020("SYS_0020", R.string.k),
    SYS_0021("SYS_0021", R.string.l),
    SYS_0022("SYS_0022", R.string.m),
    SYS_0023("SYS_0023", R.string.n),
    SYS_0024("SYS_0024", R.string.o),
    SYS_0025("SYS_0025", R.string.p),
    SYS_0026("SYS_0026", R.string.q),
    SYS_0027("SYS_0027", R.string.r),
    SYS_0050("SYS_0050", R.string.s),
    SYS_0051("SYS_0051", R.string.t),
    SYS_0052("SYS_0052", R.string.u),
    SYS_0053("SYS_0053", R.string.v),
    SYS_0060("SYS_0060", R.string.w),
    SYS_0065("SYS_0065", R.string.x),
    SYS_0068("SYS_0068", R.string.y),
    SYS_0069("SYS_0069", R.string.z),
    SYS_0070("SYS_0070", R.string.A),
    SYS_0071("SYS_0071", R.string.B),
    SYS_0072("SYS_0072", R.string.C),
    SYS_0073("SYS_0073", R.string.D),
    SYS_0074("SYS_0074", R.string.E),
    SYS_0075("SYS_0075", R.string.F),
    SYS_0076("SYS_0076", R.string.G),
    SYS_0077("SYS_0077", R.string.H),
    SYS_0078("SYS_0078", R.string.I),
    SYS_0079("SYS_0079", R.string.J),
    SYS_0080("SYS_0080", R.string.K),

    SC_0051("SC_0051", R.string.a),
    SC_0052("SC_0052", R.string.b),
    SC_0053("SC_0053", R.string.c),
    SC_0054("SC_0054", R.string.d),

    /**
     * WISP_ACCOUNT_1012 reuses resource X, which NO_SET_PASSWORD also uses, so both fall back to
     * the same text.
     */
    WISP_ACCOUNT_1001("WISP_ACCOUNT_1001", R.string.M),
    WISP_ACCOUNT_1002("WISP_ACCOUNT_1002", R.string.N),
    WISP_ACCOUNT_1003("WISP_ACCOUNT_1003", R.string.O),
    WISP_ACCOUNT_1004("WISP_ACCOUNT_1004", R.string.P),
    WISP_ACCOUNT_1005("WISP_ACCOUNT_1005", R.string.Q),
    WISP_ACCOUNT_1006("WISP_ACCOUNT_1006", R.string.R),
    WISP_ACCOUNT_1007("WISP_ACCOUNT_1007", R.string.S),
    WISP_ACCOUNT_1008("WISP_ACCOUNT_1008", R.string.T),
    WISP_ACCOUNT_1009("WISP_ACCOUNT_1009", R.string.U),
    WISP_ACCOUNT_1010("WISP_ACCOUNT_1010", R.string.V),
    WISP_ACCOUNT_1011("WISP_ACCOUNT_1011", R.string.W),
    WISP_ACCOUNT_1012("WISP_ACCOUNT_1012", R.string.X),
    WISP_ACCOUNT_1013("WISP_ACCOUNT_1013", R.string.Y),
    WISP_ACCOUNT_1014("WISP_ACCOUNT_1014", R.string.Z),
    WISP_ACCOUNT_1015("WISP_ACCOUNT_1015", R.string.a0),
    WISP_ACCOUNT_1016("WISP_ACCOUNT_1016", R.string.b0),

    WISP_ESTATE_1001("WISP_ESTATE_1001", R.string.j0),
    WISP_ESTATE_1002("WISP_ESTATE_1002", R.string.k0),
    WISP_ESTATE_1003("WISP_ESTATE_1003", R.string.l0),
    WISP_ESTATE_1004("WISP_ESTATE_1004", R.string.m0),
    WISP_ESTATE_1005("WISP_ESTATE_1005", R.string.n0),
    WISP_ESTATE_1006("WISP_ESTATE_1006", R.string.o0),
    WISP_ESTATE_1007("WISP_ESTATE_1007", R.string.p0),
    WISP_ESTATE_1008("WISP_ESTATE_1008", R.string.q0),
    WISP_ESTATE_1009("WISP_ESTATE_1009", R.string.r0),
    WISP_ESTATE_1010("WISP_ESTATE_1010", R.string.s0),
    WISP_ESTATE_1011("WISP_ESTATE_1011", R.string.t0),
    WISP_ESTATE_1101("WISP_ESTATE_1101", R.string.u0),
    WISP_ESTATE_1102("WISP_ESTATE_1102", R.string.v0),
    WISP_ESTATE_1201("WISP_ESTATE_1201", R.string.w0),
    WISP_ESTATE_1202("WISP_ESTATE_1202", R.string.x0),
    WISP_ESTATE_1301("WISP_ESTATE_1301", R.string.y0),
    WISP_ESTATE_1302("WISP_ESTATE_1302", R.string.z0),
    WISP_ESTATE_1401("WISP_ESTATE_1401", R.string.A0),
    WISP_ESTATE_1402("WISP_ESTATE_1402", R.string.B0),
    WISP_ESTATE_1403("WISP_ESTATE_1403", R.string.C0),
    WISP_ESTATE_1404("WISP_ESTATE_1404", R.string.D0),
    WISP_ESTATE_1602("WISP_ESTATE_1602", R.string.E0),
    WISP_ESTATE_1701("WISP_ESTATE_1701", R.string.F0),
    WISP_ESTATE_1702("WISP_ESTATE_1702", R.string.G0),
    WISP_ESTATE_1703("WISP_ESTATE_1703", R.string.H0),
    WISP_ESTATE_1704("WISP_ESTATE_1704", R.string.I0),
    WISP_ESTATE_1801("WISP_ESTATE_1801", R.string.J0),
    WISP_ESTATE_1802("WISP_ESTATE_1802", R.string.K0),
    WISP_ESTATE_1803("WISP_ESTATE_1803", R.string.L0),
    WISP_ESTATE_1804("WISP_ESTATE_1804", R.string.M0),
    WISP_ESTATE_1901("WISP_ESTATE_1901", R.string.N0),
    WISP_ESTATE_1902("WISP_ESTATE_1902", R.string.O0),
    WISP_ESTATE_1903("WISP_ESTATE_1903", R.string.P0),

    WISP_APARTMENT_2001("WISP_APARTMENT_2001", R.string.g0),
    WISP_APARTMENT_2002("WISP_APARTMENT_2002", R.string.h0),

    WISP_ESTATE_2101("WISP_ESTATE_2101", R.string.Q0),
    /**
     * The prefixes do not follow the grouping: this PARKING code sits between ESTATE codes. Since
     * lookup only compares code strings, moving an entry changes nothing but its ordinal and its
     * place in the find scan.
     */
    WISP_PARKING_2102("WISP_PARKING_2102", R.string.v1),
    WISP_ESTATE_2103("WISP_ESTATE_2103", R.string.R0),
    WISP_ESTATE_2104("WISP_ESTATE_2104", R.string.S0),
    WISP_ESTATE_2201("WISP_ESTATE_2201", R.string.T0),
    WISP_ESTATE_2202("WISP_ESTATE_2202", R.string.U0),
    WISP_ESTATE_2203("WISP_ESTATE_2203", R.string.V0),
    WISP_ESTATE_2301("WISP_ESTATE_2301", R.string.W0),
    WISP_ESTATE_2401("WISP_ESTATE_2401", R.string.X0),
    WISP_ESTATE_2402("WISP_ESTATE_2402", R.string.Y0),
    WISP_ESTATE_2501("WISP_ESTATE_2501", R.string.Z0),
    WISP_ESTATE_2502("WISP_ESTATE_2502", R.string.a1),

    WISP_ESTATE_2602("WISP_ESTATE_2602", R.string.b1),
    WISP_ESTATE_2603("WISP_ESTATE_2603", R.string.c1),

    WISP_ACTIVITY_2704("WISP_ACTIVITY_2704", R.string.c0),
    WISP_ACTIVITY_2705("WISP_ACTIVITY_2705", R.string.d0),
    WISP_ACTIVITY_2706("WISP_ACTIVITY_2706", R.string.e0),
    WISP_ACTIVITY_2707("WISP_ACTIVITY_2707", R.string.f0),
    WISP_ESTATE_2801("WISP_ESTATE_2801", R.string.d1),
    WISP_ESTATE_2901("WISP_ESTATE_2901", R.string.e1),
    WISP_ESTATE_2902("WISP_ESTATE_2902", R.string.f1),
    WISP_ESTATE_2903("WISP_ESTATE_2903", R.string.g1),
    WISP_ESTATE_2904("WISP_ESTATE_2904", R.string.h1),
    WISP_ESTATE_2905("WISP_ESTATE_2905", R.string.i1),
    WISP_ESTATE_2906("WISP_ESTATE_2906", R.string.j1),
    WISP_ESTATE_2907("WISP_ESTATE_2907", R.string.k1),
    WISP_PUBLICS_1001("WISP_PUBLICS_1001", R.string.w1),
    WISP_PUBLICS_1002("WISP_PUBLICS_1002", R.string.x1),
    WISP_PUBLICS_1003("WISP_PUBLICS_1003", R.string.y1),
    WISP_PUBLICS_1004("WISP_PUBLICS_1004", R.string.z1),
    WISP_PUBLICS_1005("WISP_PUBLICS_1005", R.string.A1),
    WISP_PUBLICS_1006("WISP_PUBLICS_1006", R.string.B1),
    WISP_PUBLICS_1007("WISP_PUBLICS_1007", R.string.C1),
    WISP_PUBLICS_1008("WISP_PUBLICS_1008", R.string.D1),
    WISP_PUBLICS_1009("WISP_PUBLICS_1009", R.string.E1),
    WISP_PUBLICS_1010("WISP_PUBLICS_1010", R.string.F1),
    WISP_PUBLICS_1011("WISP_PUBLICS_1011", R.string.G1),
    WISP_PUBLICS_1012("WISP_PUBLICS_1012", R.string.H1),
    WISP_PUBLICS_1013("WISP_PUBLICS_1013", R.string.I1),

    WISP_PUBLICS_1014("WISP_PUBLICS_1014", R.string.J1),
    WISP_PUBLICS_1015("WISP_PUBLICS_1015", R.string.K1),
    WISP_PUBLICS_1017("WISP_PUBLICS_1017", R.string.L1),
    /**
     * WISP_PUBLICS_1018 and WISP_PUBLICS_2201 share resource M1, so without a server message they
     * display the same text.
     */
    WISP_PUBLICS_1018("WISP_PUBLICS_1018", R.string.M1),
    WISP_PUBLICS_1019("WISP_PUBLICS_1019", R.string.N1),
    WISP_PUBLICS_1020("WISP_PUBLICS_1020", R.string.O1),
    WISP_PUBLICS_1021("WISP_PUBLICS_1021", R.string.P1),
    WISP_PUBLICS_1022("WISP_PUBLICS_1022", R.string.Q1),
    WISP_PUBLICS_1023("WISP_PUBLICS_1023", R.string.R1),
    WISP_PUBLICS_1024("WISP_PUBLICS_1024", R.string.S1),
    WISP_PUBLICS_1025("WISP_PUBLICS_1025", R.string.T1),
    WISP_PUBLICS_1026("WISP_PUBLICS_1026", R.string.U1),
    WISP_PUBLICS_1027("WISP_PUBLICS_1027", R.string.V1),


    WISP_PUBLICS_2201("WISP_PUBLICS_2201", R.string.M1),
    WISP_PUBLICS_2202("WISP_PUBLICS_2202", R.string.W1),

    WISP_FACE_1001("WISP_FACE_1001", R.string.l1),
    WISP_FACE_1002("WISP_FACE_1002", R.string.m1),
    WISP_FACE_1003("WISP_FACE_1003", R.string.n1),
    WISP_FACE_1004("WISP_FACE_1004", R.string.o1),
    WISP_FACE_1005("WISP_FACE_1005", R.string.p1),
    WISP_FACE_1006("WISP_FACE_1006", R.string.q1),
    WISP_FACE_1007("WISP_FACE_1007", R.string.r1),
    WISP_FACE_1008("WISP_FACE_1008", R.string.s1),
    WISP_FACE_1009("WISP_FACE_1009", R.string.t1),
    WISP_FACE_1010("WISP_FACE_1010", R.string.u1),


    WISP_SMARTHOME_1101("WISP_SMARTHOME_1101", R.string.Q2),
    WISP_SMARTHOME_1102("WISP_SMARTHOME_1102", R.string.R2),
    WISP_SMARTHOME_1103("WISP_SMARTHOME_1103", R.string.S2),
    WISP_SMARTHOME_1104("WISP_SMARTHOME_1104", R.string.T2),
    WISP_SMARTHOME_1105("WISP_SMARTHOME_1105", R.string.U2),

    WISP_SMARTHOME_1001("WISP_SMARTHOME_1001", R.string.X1),
    WISP_SMARTHOME_1002("WISP_SMARTHOME_1002", R.string.Y1),
    WISP_SMARTHOME_1003("WISP_SMARTHOME_1003", R.string.Z1),
    WISP_SMARTHOME_1004("WISP_SMARTHOME_1004", R.string.a2),
    WISP_SMARTHOME_1005("WISP_SMARTHOME_1005", R.string.b2),
    WISP_SMARTHOME_1006("WISP_SMARTHOME_1006", R.string.c2),
    WISP_SMARTHOME_1007("WISP_SMARTHOME_1007", R.string.d2),
    WISP_SMARTHOME_1008("WISP_SMARTHOME_1008", R.string.e2),
    WISP_SMARTHOME_1009("WISP_SMARTHOME_1009", R.string.f2),
    WISP_SMARTHOME_1010("WISP_SMARTHOME_1010", R.string.g2),
    WISP_SMARTHOME_1011("WISP_SMARTHOME_1011", R.string.h2),
    WISP_SMARTHOME_1012("WISP_SMARTHOME_1012", R.string.i2),
    WISP_SMARTHOME_1013("WISP_SMARTHOME_1013", R.string.j2),
    WISP_SMARTHOME_1014("WISP_SMARTHOME_1014", R.string.k2),
    WISP_SMARTHOME_1015("WISP_SMARTHOME_1015", R.string.l2),
    WISP_SMARTHOME_1016("WISP_SMARTHOME_1016", R.string.m2),
    WISP_SMARTHOME_1017("WISP_SMARTHOME_1017", R.string.n2),
    WISP_SMARTHOME_1018("WISP_SMARTHOME_1018", R.string.o2),
    WISP_SMARTHOME_1019("WISP_SMARTHOME_1019", R.string.p2),
    WISP_SMARTHOME_1020("WISP_SMARTHOME_1020", R.string.q2),
    /**
     * Unlike its neighbours, this entry's code uses the WISP_DEVICE prefix. A server sending
     * "WISP_SMARTHOME_1021" would match nothing here and would land on Unknown.
     */
    WISP_DEVICE_1021("WISP_DEVICE_1021", R.string.i0),
    WISP_SMARTHOME_1022("WISP_SMARTHOME_1022", R.string.r2),
    WISP_SMARTHOME_1023("WISP_SMARTHOME_1023", R.string.s2),
    WISP_SMARTHOME_1024("WISP_SMARTHOME_1024", R.string.t2),
    WISP_SMARTHOME_1025("WISP_SMARTHOME_1025", R.string.u2),
    WISP_SMARTHOME_1026("WISP_SMARTHOME_1026", R.string.v2),
    WISP_SMARTHOME_1027("WISP_SMARTHOME_1027", R.string.w2),
    WISP_SMARTHOME_1028("WISP_SMARTHOME_1028", R.string.x2),
    WISP_SMARTHOME_1029("WISP_SMARTHOME_1029", R.string.y2),
    WISP_SMARTHOME_1030("WISP_SMARTHOME_1030", R.string.z2),
    WISP_SMARTHOME_1031("WISP_SMARTHOME_1031", R.string.A2),
    WISP_SMARTHOME_1032("WISP_SMARTHOME_1032", R.string.B2),
    WISP_SMARTHOME_1033("WISP_SMARTHOME_1033", R.string.C2),

    WISP_SMARTHOME_1201("WISP_SMARTHOME_1201", R.string.V2),
    WISP_SMARTHOME_1301("WISP_SMARTHOME_1301", R.string.W2),
    WISP_SMARTHOME_1302("WISP_SMARTHOME_1302", R.string.X2),

    WISP_SMARTHOME_1034("WISP_SMARTHOME_1034", R.string.D2),
    WISP_SMARTHOME_1035("WISP_SMARTHOME_1035", R.string.E2),
    WISP_SMARTHOME_1036("WISP_SMARTHOME_1036", R.string.F2),
    WISP_SMARTHOME_1037("WISP_SMARTHOME_1037", R.string.G2),
    WISP_SMARTHOME_1039("WISP_SMARTHOME_1039", R.string.H2),
    WISP_SMARTHOME_1040("WISP_SMARTHOME_1040", R.string.I2),
    WISP_SMARTHOME_1041("WISP_SMARTHOME_1041", R.string.J2),
    WISP_SMARTHOME_1042("WISP_SMARTHOME_1042", R.string.K2),
    WISP_SMARTHOME_1043("WISP_SMARTHOME_1043", R.string.L2),
    WISP_SMARTHOME_1044("WISP_SMARTHOME_1044", R.string.M2),
    WISP_SMARTHOME_1045("WISP_SMARTHOME_1045", R.string.N2),
    WISP_SMARTHOME_1046("WISP_SMARTHOME_1046", R.string.O2),
    /**
     * Here the name and the code differ. The server code "WISP_SMARTHOME_1047" matches this entry
     * through parseError. GHErrorCode.valueOf("WISP_SMARTHOME_1047") would throw, because valueOf
     * looks up names, not codes.
     */
    WISP_SMARTHOME_GATEWAY_CREATE_FAILURE_1047("WISP_SMARTHOME_1047", R.string.P2),

    WISP_SMARTHOME_YING_SHI_20002("WISP_SMARTHOME_YING_SHI_20002", R.string.Y2),
    WISP_SMARTHOME_YING_SHI_20007("WISP_SMARTHOME_YING_SHI_20007", R.string.Z2),
    WISP_SMARTHOME_YING_SHI_20010("WISP_SMARTHOME_YING_SHI_20010", R.string.a3),
    WISP_SMARTHOME_YING_SHI_20011("WISP_SMARTHOME_YING_SHI_20011", R.string.b3),
    WISP_SMARTHOME_YING_SHI_20013("WISP_SMARTHOME_YING_SHI_20013", R.string.c3),
    WISP_SMARTHOME_YING_SHI_20014("WISP_SMARTHOME_YING_SHI_20014", R.string.d3),

    /**
     * Auth failures use descriptive codes rather than numbers. Like the other entries, they are
     * matched only on the exact code text.
     */
    SYS_AUTH_USER_NOT_FOUND("SYS_AUTH_USER_NOT_FOUND", R.string.t3),
    SYS_AUTH_USER_BANNED("SYS_AUTH_USER_BANNED", R.string.s3),
    SYS_AUTH_UNAUTHORIZED("SYS_AUTH_UNAUTHORIZED", R.string.r3),
    SYS_AUTH_UNAUTHENTICATED("SYS_AUTH_UNAUTHENTICATED", R.string.q3),
    ;

    // Falls back to the localized resource text when no message was set
    var msg: String? = null
        get() = field ?: AppContextHolder.appContext?.getString(msgRes) ?: ""


    /**
     * Both parsers return and mutate shared enum instances. A message set by parseError stays on
     * that entry until the next parseError call for it, and parseRequiredError matches see it.
     */
    companion object {
        /**
         * Maps a code and an optional message to an entry. A null errorCode never matches, because
         * every code is non-null, so it yields Unknown with its code unchanged. Example:
         * ("SYS_0010", "busy") returns SYS_0010 with msg "busy". ("X_1", null) returns Unknown
         * with code "X_1" and its resource text as msg.
         */
        fun parseError(errorCode: String?, message: String?): GHErrorCode {
            // values() returns a new array in declaration order on each call, and find scans it
            // linearly, returning the first entry whose current code equals errorCode. Unknown
            // comes first, so a code Unknown was renamed to is found on Unknown.
            return values().find {
                it.code == errorCode
            }?.apply {
                // A null message clears msg, so the getter falls back to the resource text.
                msg = message
            }
                ?: Unknown.apply {
                    // With a null errorCode, Unknown keeps whatever code an earlier call gave it,
                    // so it may not read "INNER_0".
                    errorCode?.let {
                        // Example: parseError("X_1", null) leaves Unknown.code as "X_1". A later
                        // parseError("X_1", "m") then finds Unknown through the find above.
                        // parseError("INNER_0", null) matches nothing and sets the code back to
                        // "INNER_0" here.
                        code = it
                    }
                    // The message lands on the shared Unknown entry. A null value restores the
                    // resource text for Unknown, but the code written above remains.
                    msg = message
                }
        }

        /**
         * parseRequiredError is a stricter variant: it falls back to RequiredFail instead of
         * Unknown, and it never changes a code. It writes msg only when it falls back, so a
         * matched entry keeps whatever message it last held.
         */
        fun parseRequiredError(errorCode: String?, message: String?): GHErrorCode {
            // A null code returns RequiredFail without touching msg. The caller sees the last
            // message parseError or this method stored there, or else the o3 resource text.
            errorCode ?: return RequiredFail
            // On a match, the message argument is ignored. Example: after parseError("SYS_0010",
            // "busy"), the call parseRequiredError("SYS_0010", "other") returns SYS_0010 whose msg
            // is still "busy".
            return values().find {
                it.code == errorCode
            }
                ?: RequiredFail.apply {
                    // RequiredFail's code stays "INNER_6" whatever errorCode was given, so callers
                    // lose the unmatched code. A null message here brings back the o3 resource
                    // text.
                    msg = message
                }
        }
    }
}

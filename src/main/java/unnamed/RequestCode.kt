package unnamed

/**
 * Request codes: `code` goes to startActivityForResult, and the constant itself tells a dialog's
 * callback which dialog answered. The codes start at 1001 so they never meet the small local codes
 * (0, 1, ...) that some screens use beside them, and stay below 0xFFFF as fragments require.
 */
enum class RequestCode(val code: Int) {
    COMMON(1001),
    REQUEST_CODE_AUTH_VERIFY(1002),
    REQUEST_CODE_AUTH_ASSOCIATED(1003),
    VERIFY_CODE(1004),
    LOGOUT(1005),
    CHOOSE_IP(1006),
    WEB_CHOOSE_PHONE_AREA(1007),
    UPDATE_VERSION(1008),
    TAKE_PHOTO(1009),
    SELECT_FORM_GALLERY(1010),
    WEB_SCAN(1011),
    H5_SCAN(1012),
    SWITCH_LOCATION(1013),
    CHOOSE_ZONE(1014),
    CHOOSE_TYPE(1015),
    CONNECT_WIFI(1016),
    ADD_CONTROLLER(1017),
    ADD_CAMERA(1018),
    DELETE_SCENE(1019),
    DELETE_AUTO(1020),
    DELETE_ZONE(1021),
    DELETE_DEVICE(1022),
}

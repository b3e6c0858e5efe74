package unnamed

/**
 * The chosen server's country, stored as JSON in the preferences ("server") and read with Gson.
 */
class CountryInfo(
    var countryCode: String? = null,
    var countryName: String? = null,
)

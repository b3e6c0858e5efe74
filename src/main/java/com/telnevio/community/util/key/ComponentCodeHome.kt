/*
 * Maps home-page component code strings to constants; fromCode gives null for null or unknown
 * codes.
 */
package com.telnevio.community.util.key

enum class ComponentCodeHome(val code: String) {
	CAROUSEL("CAROUSEL"),
	GOLDEN_ZONE("GOLDEN_ZONE"),
	MESSAGE("MESSAGE"),
	FAMILY_SCENE("FAMILY_SCENE"),
	ACTIVITY("ACTIVITY"),
	RECOMMENDATION("RECOMMENDATION");

	companion object Instance {
		fun fromCode(code: String?) = values().firstOrNull { it.code == code }
	}
}

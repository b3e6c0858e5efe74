/*
 * Code strings for the mine page; fromCode returns null when no constant matches.
 */
package com.telnevio.community.util.key

enum class ComponentCodeMine(val code: String) {
	MALL("MALL"),
	RESIDENTIAL("RESIDENTIAL"),
	CAROUSEL("CAROUSEL"),
	GOLDEN_ZONE("GOLDEN_ZONE");

	companion object Instance {
		fun fromCode(code: String?) = values().firstOrNull { it.code == code }
	}
}

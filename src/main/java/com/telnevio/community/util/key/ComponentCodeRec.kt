/*
 * Code strings for recommendation components; an unmatched or null code makes fromCode return
 * null.
 */
package com.telnevio.community.util.key

enum class ComponentCodeRec(val code: String) {
	PREFERRED_RECOMMENDATION("PREFERRED_RECOMMENDATION"),
	ESTATE_RECOMMENDATION("ESTATE_RECOMMENDATION");

	companion object Instance {
		fun fromCode(code: String?) = values().firstOrNull { it.code == code }
	}
}

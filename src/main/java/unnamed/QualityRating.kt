/*
 * Turns a numeric reading given as text into a rating string resource; null text gives poor.
 */
package unnamed

import com.itgreal.home.R

/**
 * Maps a measured value to an air-quality rating string.
 */

fun ratingFromInt(text: String?): Int {
    // The value is truncated before comparing: "14.9" becomes 14, which is excellent. Text that is
    // not a number throws NumberFormatException.
    text?.toFloat()?.toInt()?.let {
        return when {
            it < 15 -> R.string.excellent
            it < 35 -> R.string.good
            it < 75 -> R.string.middle
            else -> R.string.poor
        }
    } ?: return R.string.poor
}

fun ratingFromFloat(text: String?): Int {
    text?.toFloat()?.toDouble()?.let {
        return when {
            // Example: "0.06" is below 0.08, giving good.
            it < 0.05 -> R.string.excellent
            it < 0.080000 -> R.string.good
            it < 0.100000 -> R.string.middle
            else -> R.string.poor
        }
    } ?: return R.string.poor
}

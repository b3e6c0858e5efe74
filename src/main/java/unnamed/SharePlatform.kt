package unnamed

import com.itgreal.home.R

/**
 * Where the app itself can be shared (ShareDialog rows: label and icon).
 */
enum class SharePlatform(val textRes: Int, val imgRes: Int) {
    WX(R.string.share_wechat, R.drawable.ic_share_wechat),
    WX_MOMENTS(R.string.share_wechat_moments, R.drawable.ic_share_moments),
    MORE(R.string.share_more, R.drawable.ic_share_more),
}

package unnamed

import com.itgreal.home.R

/**
 * Where a web page's content can be shared (ShareDialog rows: label and icon).
 */
enum class ShareChannel(val textRes: Int, val imgRes: Int) {
    WX(R.string.share_wechat, R.drawable.ic_share_wechat),
    QQ(R.string.share_qq, R.drawable.ic_share_qq),
    COPY(R.string.share_copy_link, R.drawable.ic_share_link),
}

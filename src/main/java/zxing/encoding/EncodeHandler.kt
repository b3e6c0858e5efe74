package zxing.encoding

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Draws text as a QR code bitmap (black modules on white).
 */
object EncodeHandler {

    /**
     * A size x size QR code of content, encoded as UTF-8, with a quiet zone of margin modules.
     * Throws WriterException when content is null or empty or does not fit a QR code.
     */
    @JvmStatic
    @Throws(WriterException::class)
    fun createQRCode(content: String?, size: Int, margin: Int): Bitmap {
        if (content.isNullOrEmpty()) throw WriterException("no content to encode")
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to margin)
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}

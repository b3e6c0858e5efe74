package zxing.decoding

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer

/**
 * Finds and reads a QR code in a camera frame or a picture. Each call returns the code's text, or
 * null when no readable code is in the image.
 */
object QrDecoder {

    private val hints = mapOf(
        DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
        DecodeHintType.CHARACTER_SET to "UTF-8",
        DecodeHintType.TRY_HARDER to true,
    )

    /**
     * A camera preview frame in NV21 (or any YUV 4:2:0 layout with the luminance plane first), as
     * android.hardware.Camera delivers it.
     */
    @JvmStatic
    fun decodeFrame(yuv: ByteArray, width: Int, height: Int): String? {
        if (width <= 0 || height <= 0 || yuv.size < width * height) return null
        return decode(PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false))
    }

    @JvmStatic
    fun decodeBitmap(bitmap: Bitmap): String? {
        val width = bitmap.width
        val height = bitmap.height
        if (width <= 0 || height <= 0) return null
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        return decode(RGBLuminanceSource(width, height, pixels))
    }

    /**
     * The local-threshold binarizer suits most photos; the global one is tried second for evenly
     * lit, low-contrast codes.
     */
    private fun decode(source: LuminanceSource): String? {
        val reader = MultiFormatReader()
        reader.setHints(hints)
        for (binary in listOf(BinaryBitmap(HybridBinarizer(source)), BinaryBitmap(GlobalHistogramBinarizer(source)))) {
            try {
                return reader.decodeWithState(binary).text
            } catch (e: ReaderException) {
                // not found in this binarization; try the next one
            } finally {
                reader.reset()
            }
        }
        return null
    }
}

package qrcode

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import kotlin.math.roundToInt

/**
 * Draws a QR code of the given text (zxing core) black on white, each module a whole number of pixels, the
 * whole about size x size pixels.
 */
object QrCodeGenerator {
    fun generate(content: String?, size: Int): Bitmap {
        val hints = mapOf(EncodeHintType.MARGIN to 1, EncodeHintType.CHARACTER_SET to "UTF-8")
        val matrix = QRCodeWriter().encode(content ?: "", BarcodeFormat.QR_CODE, 0, 0, hints)
        val modules = matrix.width
        val scale = maxOf(1, (size.toFloat() / modules).roundToInt())
        val side = modules * scale
        val pixels = IntArray(side * side)
        for (y in 0 until side) {
            for (x in 0 until side) {
                pixels[y * side + x] = if (matrix.get(x / scale, y / scale)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888)
    }
}

package callback

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Decodes a QR code from each camera frame's luminance (Y) plane with zxing and hands its text on.
 */
class QrCodeAnalyzer(private val listener: BackListener?) : ImageAnalysis.Analyzer {

    override fun analyze(image: ImageProxy) {
        try {
            val plane = image.planes[0]
            val buffer = plane.buffer
            val width = image.width
            val height = image.height
            val data = ByteArray(width * height)
            for (row in 0 until height) {
                buffer.position(row * plane.rowStride)
                buffer.get(data, row * width, width)
            }
            val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
            val result = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)))
            listener?.onResult(result.text)
        } catch (e: ReaderException) {
            // no QR code in this frame
        } finally {
            image.close()
        }
    }
}

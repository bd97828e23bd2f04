// Stand-in for the QR scanner module's QrManager: a small replacement written from the app's calls.
// The camera is a device, so in place of a camera frame startScan reads the image file named by the
// system property "qr.image" and decodes it with zxing, then calls the callback on the main thread
// with a ScanResult holding the text, or with null when there is no image or no code in it.
package com.yanzhenjie.zbar

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

class QrManager private constructor() {
    private var config: QrConfig? = null

    fun init(config: QrConfig) = apply { this.config = config }

    fun startScan(activity: Activity, callback: ScanCallback) {
        val path = System.getProperty(IMAGE_PROPERTY)
        Handler(Looper.getMainLooper()).post {
            callback.onScanResult(path?.let { decode(it) }?.let { ScanResult(it) })
        }
    }

    private fun decode(path: String): String? {
        val bitmap = BitmapFactory.decodeFile(path) ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val hints = mutableMapOf<DecodeHintType, Any>(DecodeHintType.TRY_HARDER to true)
        if ((config?.scanType ?: QrConfig.TYPE_QRCODE) == QrConfig.TYPE_QRCODE) {
            hints[DecodeHintType.POSSIBLE_FORMATS] = listOf(BarcodeFormat.QR_CODE)
        }
        return try {
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).text
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /** System property naming the image file that stands in for the camera frame. */
        const val IMAGE_PROPERTY = "qr.image"
        private val instance = QrManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

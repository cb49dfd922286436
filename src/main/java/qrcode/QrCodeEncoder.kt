package qrcode

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder

object QrCodeEncoder {
    /** Draws [contents] as a [format] barcode of [width] by [height] pixels. */
    @JvmStatic
    fun encode(contents: String, format: BarcodeFormat, width: Int, height: Int): Bitmap =
        BarcodeEncoder().encodeBitmap(contents, format, width, height)
}

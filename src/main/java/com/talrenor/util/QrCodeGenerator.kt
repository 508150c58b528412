/*
 * Renders text as a 512 by 512 QR bitmap, black modules on white with a one-module quiet zone,
 * using zxing's QRCodeWriter.
 */
package com.talrenor.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** Eşleştirme adresi için QR kodu üretir (zxing). */
object QrCodeGenerator {

    private const val SIZE = 512

    fun generate(text: String): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, mapOf(EncodeHintType.MARGIN to 1))
        // Pixel i is at column i % SIZE and row i / SIZE, the row-major order that createBitmap
        // expects; for example, i = 513 reads the matrix at x 1, y 1.
        val pixels = IntArray(SIZE * SIZE) { i -> if (matrix[i % SIZE, i / SIZE]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888)
    }
}

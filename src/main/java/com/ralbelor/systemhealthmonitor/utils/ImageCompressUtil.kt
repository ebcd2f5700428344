package com.ralbelor.systemhealthmonitor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

object ImageCompressUtil {
    /**
     * Writes the picture as a JPEG at quality 70, no side longer than 1024 pixels, to a file in
     * the cache folder. Returns null when the picture cannot be read.
     */
    fun compressImage(context: Context, uri: Uri): File? {
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        val scale = minOf(1f, 1024f / maxOf(bitmap.width, bitmap.height))
        val scaled = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
            (bitmap.height * scale).toInt().coerceAtLeast(1), true)
        val file = File(context.cacheDir, "profile_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 70, it) }
        return file
    }
}

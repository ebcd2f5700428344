package com.ralbelor.systemhealthmonitor.utils

import android.content.Context
import java.io.File

/**
 * The usage-event file: one JSON event a line, read back as one JSON array.
 */
class FileUtils {

    fun appendToFile(data: String, context: Context?) {
        context?.let { file(it).appendText(data + "\n") }
    }

    fun writeToFile(data: String, context: Context) {
        file(context).writeText(data)
    }

    /**
     * The events as a JSON array, or "" when there are none.
     */
    fun readFromFile(context: Context): String {
        val lines = file(context).takeIf { it.exists() }?.readLines()?.filter { it.isNotBlank() }
        return if (lines.isNullOrEmpty()) "" else lines.joinToString(",", "[", "]")
    }

    private fun file(context: Context) = File(context.filesDir, "events.txt")
}

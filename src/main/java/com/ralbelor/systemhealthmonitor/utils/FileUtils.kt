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
        val lines = events(context)
        return if (lines.isEmpty()) "" else lines.joinToString(",", "[", "]")
    }

    /**
     * Drops the events that `sent`, an earlier readFromFile, held; those logged since stay.
     */
    fun removeSent(sent: String, context: Context) {
        val lines = events(context)
        // Only the prefix whose joined length equals sent's is joined and compared, so a long
        // backlog is not joined once per line.
        var length = 1
        val count = (1..lines.size).firstOrNull {
            length += lines[it - 1].length + 1
            length == sent.length && lines.take(it).joinToString(",", "[", "]") == sent
        } ?: 0
        writeToFile(lines.drop(count).joinToString("") { "$it\n" }, context)
    }

    private fun events(context: Context) = file(context).takeIf { it.exists() }?.readLines()?.filter { it.isNotBlank() }.orEmpty()

    private fun file(context: Context) = File(context.filesDir, "events.txt")
}

package com.ralbelor.systemhealthmonitor.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LanContextWrapper {
    /**
     * A context whose resources use the given language; an empty language leaves the device's.
     */
    fun wrap(context: Context, language: String): Context {
        if (language.isEmpty()) return context
        val config = Configuration(context.resources.configuration)
        config.setLocale(Locale(language))
        return context.createConfigurationContext(config)
    }
}

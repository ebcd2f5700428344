/*
 * Keeps one app-wide SharedPreferences file, named after the package and opened in private mode,
 * behind typed getters and setters. initPrefs must run before any other call, because every
 * accessor goes through getPreferences, which throws while mPrefs is unset. Doubles are kept as
 * their 64-bit long pattern. Below Honeycomb, string sets are spread over a key#LENGTH count plus
 * key[i] entries, which getStringSet, putStringSet and remove all read the same way. Writers
 * commit synchronously below Gingerbread and apply otherwise.
 */
package com.ralbelor.systemhealthmonitor.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

/**
 * This class handles the sharedPreference
 * */
object Prefs {
    /**
     * Assigned only by initPrefs and only once; other code reads it through getPreferences, which
     * guards against use before initialisation.
     */
    private lateinit var mPrefs: SharedPreferences

    /**
     * Later calls do nothing once mPrefs is set, so the first context passed decides the file; a
     * null package name throws instead of opening a file.
     */
    fun initPrefs(context: Context) {
        if (!this::mPrefs.isInitialized) {
            context.packageName?.let {
                mPrefs = context.getSharedPreferences(
                    it,
                    Context.MODE_PRIVATE
                )
            } ?: throw NullPointerException("Prefs key may not be null")

        }
    }

    /**
     * Single gate for the accessors: returns the opened preferences or throws a RuntimeException
     * if initPrefs has not run yet.
     */
    fun getPreferences(): SharedPreferences =
        if (this::mPrefs.isInitialized)
            mPrefs
        else
            throw  RuntimeException(
                "Prefs class not correctly instantiated please call" +
                        " Prefs.iniPrefs(context) in the Application" +
                        " class onCreate."
            )


    fun getAll() = getPreferences().all

    fun getInt(key: String, defValue: Int) = getPreferences().getInt(key, defValue)

    fun getBoolean(key: String, defValue: Boolean) = getPreferences().getBoolean(key, defValue)

    fun getLong(key: String, defValue: Long) = getPreferences().getLong(key, defValue)

    /**
     * Turns the long bit pattern written by putDouble back into a double; the default is encoded
     * to bits first, so a missing key gives back defValue unchanged, e.g. 1.5 stays 1.5.
     */
    fun getDouble(key: String, defValue: Double) =
        java.lang.Double.longBitsToDouble(
            getPreferences().getLong(key, java.lang.Double.doubleToLongBits(defValue))
        )

    fun getFloat(key: String, defValue: Float) = getPreferences().getFloat(key, defValue)

    fun getString(key: String, defValue: String) = getPreferences().getString(key, defValue)

    fun getStringSet(key: String, defValue: Set<String>): Set<String>? {
        val prefs = getPreferences()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return prefs.getStringSet(key, defValue)
        } else {
            // The set is rebuilt from key[0] to key[length-1], e.g. a length of 2 reads key[0] and
            // key[1]; missing entries are skipped, and with no length key the default is returned.
            if (prefs.contains(key + "#LENGTH")) {
                // Sets are stored as a length entry plus one indexed entry per value
                val set = HashSet<String>()
                // A stored negative length leaves the set empty instead of looping.
                val length = prefs.getInt(key + "#LENGTH", -1)
                if (length >= 0) {
                    for (i in 0 until length) {
                        prefs.getString(key + "[" + i + "]", null)?.let { set.add(it) }
                    }
                }
                return set
            }
            return defValue

        }
    }

    /**
     * Same pattern as every put method: edit, store, then commit below Gingerbread, which blocks
     * until written, or apply otherwise, which makes the value visible in memory at once and
     * writes later.
     */
    fun putLong(key: String, value: Long) {
        val prefsEditor = getPreferences().edit()
        prefsEditor.putLong(key, value)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            prefsEditor.commit()
        } else {
            prefsEditor.apply()
        }
    }

    fun putInt(key: String, value: Int) {
        val prefsEditor = getPreferences().edit()
        prefsEditor.putInt(key, value)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            prefsEditor.commit()
        } else {
            prefsEditor.apply()
        }

    }

    fun putDouble(key: String, value: Double) {
        val prefsEditor = getPreferences().edit()
        // Stored as the raw long bits of the double, so getDouble can rebuild the value from a
        // plain long entry.
        prefsEditor.putLong(key, java.lang.Double.doubleToRawLongBits(value))

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            prefsEditor.commit()
        } else {
            prefsEditor.apply()
        }

    }

    fun putFloat(key: String, value: Float) {
        val prefsEditor = getPreferences().edit()
        prefsEditor.putFloat(key, value)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            prefsEditor.commit()
        } else {
            prefsEditor.apply()
        }

    }

    fun putBoolean(key: String, value: Boolean) {
        val prefsEditor = getPreferences().edit()
        prefsEditor.putBoolean(key, value)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            prefsEditor.commit()
        } else {
            prefsEditor.apply()
        }

    }

    fun putString(key: String, value: String) {
        val prefsEditor = getPreferences().edit()
        prefsEditor.putString(key, value)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            prefsEditor.commit()
        } else {
            prefsEditor.apply()
        }

    }

    fun putStringSet(key: String, value: Set<String>) {
        val prefsEditor = getPreferences().edit()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            prefsEditor.putStringSet(key, value)
        } else {
            // Emulated path: writes the new count, then the elements at key[0] onward in iteration
            // order, e.g. a 2-element set replacing a 4-element one writes key[0], key[1] and a
            // length of 2.
            val foundSet = mPrefs.contains(key + "#LENGTH")
            var i = 0
            val lengthFound: Int
            if (foundSet) {
                // The old count is read before the edit is applied, so the loop below knows how
                // many stale indices exist.
                lengthFound = mPrefs.getInt(key + "#LENGTH", -1)
            } else {
                lengthFound = 0
            }
            prefsEditor.putInt(key + "#LENGTH", value.size)
            for (s in value) {
                prefsEditor.putString(key + "[" + i + "]", s)
                i++
            }
            // Remove any remaining values
            run {
                // Removes indices left from a longer earlier set; in the example key[2] and key[3]
                // go, so getStringSet never sees them.
                var j = i
                while (j < lengthFound) {
                    prefsEditor.remove(key + "[" + j + "]")
                    j++
                }
            }

        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            prefsEditor.commit()
        } else {
            prefsEditor.apply()
        }

    }

    fun remove(key: String) {
        val prefs = getPreferences()
        val prefsEditor = prefs.edit()

        // Also clears an emulated set stored under the key: the length entry and each indexed
        // entry up to that length.
        if (prefs.contains(key + "#LENGTH")) {
            // Remove set values
            val length = prefs.getInt(key + "#LENGTH", -1)
            if (length >= 0) {
                prefsEditor.remove(key + "#LENGTH")
                for (i in 0 until length) {
                    prefsEditor.remove(key + "[" + i + "]")
                }
            }
        }
        // Removed in every case, which also drops a native string set or any single value stored
        // under the key.
        prefsEditor.remove(key)


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            prefsEditor.commit()
        } else {
            prefsEditor.apply()
        }

    }

    /**
     * Enables the "key in Prefs" syntax; it checks the literal key only, so an emulated set is
     * found under key#LENGTH, not under key.
     */
    operator fun contains(key: String) = getPreferences().contains(key)

    /**
     * Wipes every entry in the file, emulated set entries included, and always applies
     * asynchronously whatever the API level.
     */
    fun clear() = getPreferences().edit().clear().apply()
}

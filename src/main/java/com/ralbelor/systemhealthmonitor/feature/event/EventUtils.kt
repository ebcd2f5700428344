/*
 * Records analytics events locally. Each call builds one JSON object with the user, the device,
 * the battery, a hard-coded OS and app version string, the event name, a timestamp in seconds and
 * any extra data. It then appends that object to the event file through FileUtils. Every value
 * passes through GlobalUtils.getJsonData first.
 */
package com.ralbelor.systemhealthmonitor.feature.event

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings

import com.ralbelor.systemhealthmonitor.utils.FileUtils
import com.ralbelor.systemhealthmonitor.utils.GlobalUtils

import org.json.JSONException
import org.json.JSONObject

object EventUtils {

    fun addEvent(eventType: String, userId: String?, context: Context?, data: Map<String, Any>) {
        FileUtils().appendToFile(getJson(userId, eventType, context, data), context)
    }

    private fun getBatteryLevel(context: Context?): Float? {
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything; a null context gives a null intent and so a null result.
        val intent = context?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        intent?.let {

            val level: Int = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale: Int = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

            // Example: level 45 and scale 200 give 22.5, a percentage.
            return ((level.toFloat() / scale.toFloat()) * 100)
        }
        return null
    }

    private fun getJson(userId: String?, eventType: String, context: Context?, data: Map<String, Any>): String {
        val obj = JSONObject()
        try {
            val otherObject = JSONObject()
            obj.put("userId", GlobalUtils.getJsonData(userId))
            obj.put("deviceId", GlobalUtils.getJsonData(Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)))
            // Latitude and longitude are always written from null.
            obj.put("latitude", GlobalUtils.getJsonData(null))
            obj.put("longitude", GlobalUtils.getJsonData(null))
            obj.put("batteryLevel", GlobalUtils.getJsonData(getBatteryLevel(context)))
            obj.put("deviceName", GlobalUtils.getJsonData(Build.MODEL))
            obj.put("deviceOs", GlobalUtils.getJsonData("android"))
            obj.put("appVersion", GlobalUtils.getJsonData("1.2.2"))
            obj.put("event", GlobalUtils.getJsonData(eventType))
            // Integer division turns milliseconds into seconds, for example 12345678 ms becomes
            // 12345.
            obj.put("dateTime", GlobalUtils.getJsonData(System.currentTimeMillis() / 1000))
            // The "other" key is only added when extra data exists, so an empty map leaves it out
            // entirely.
            if (!data.isEmpty()) {
                for (key in data.keys) {
                    otherObject.put(key, GlobalUtils.getJsonData(data[key]))
                }
                obj.put("other", GlobalUtils.getJsonData(otherObject))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }


        return obj.toString()
    }
}

/*
 * Collects app-wide helpers on a single Kotlin object: activity and fragment navigation, string
 * preferences for the session tokens, date-string conversion, number formatting and scheduling the
 * sync service. Every preference helper reads and writes one private SharedPreferences file named
 * by R.string.PREF_TOKEN. Login state is rebuilt from that file by getLogin, which isUserLoggedIn
 * uses to choose a start screen, while navigateToLogin and logout blank the token keys. Server
 * timestamps are treated as UTC "yyyy-MM-dd HH:mm:ss" strings: getTime moves them into the device
 * zone as "MM-dd-yyyy HH:mm" text, and parseData, getDate and getTimeAgo parse that text again.
 * The only mutable state is radioId, which is held in memory.
 */
package com.ralbelor.systemhealthmonitor.utils

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.ralbelor.systemhealthmonitor.R
import com.ralbelor.systemhealthmonitor.feature.authentication.login.AccessToken
import com.ralbelor.systemhealthmonitor.feature.authentication.login.Login
import com.ralbelor.systemhealthmonitor.feature.authentication.login.LoginActivity
import com.ralbelor.systemhealthmonitor.feature.loading.LoadingActivity
import com.ralbelor.systemhealthmonitor.feature.service.SyncIntentService
import com.ralbelor.systemhealthmonitor.feature.shared.WebViewActivity

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import kotlin.math.roundToInt

import org.json.JSONException
import org.json.JSONObject

object GlobalUtils {
    /**
     * Millisecond spans for getTimeAgo, stored as Int; a day is 86,400,000, which still fits in an
     * Int, as does 48 hours at 172,800,000.
     */
    private var SECOND_MILLIS = 1000
    private var MINUTE_MILLIS = 60 * SECOND_MILLIS
    private var HOUR_MILLIS = 60 * MINUTE_MILLIS
    private var DAY_MILLIS = 24 * HOUR_MILLIS

    /**
     * Held only in this object, so it is not saved and starts at 0 again in a new process.
     */
    private var radioId:Int = 0

    /* open activity */
    fun navigateActivity(mContext: Context, finish: Boolean?, className: Class<*>) {
        mContext.startActivity(Intent(mContext, className))
        if (finish!!) {
            (mContext as AppCompatActivity).finish()
        }
    }

    /**
     * Unlike the first overload, this one casts mContext to AppCompatActivity every time, because
     * it applies the enter and exit animations before it checks finish.
     */
    fun navigateActivity(
        mContext: Context,
        finish: Boolean?,
        className: Class<*>,
        enterAnim: Int,
        exitAnim: Int
    ) {
        mContext.startActivity(Intent(mContext, className))
        (mContext as AppCompatActivity).overridePendingTransition(enterAnim, exitAnim)
        if (finish!!) {
            mContext.finish()
        }
    }

    /**
     * The whole payload travels as a single String extra under the key "DATA".
     */
    fun navigateActivitywithData(
        mContext: Context,
        finish: Boolean?,
        className: Class<*>,
        data: String
    ) {
        val i = Intent(mContext, className)
        i.putExtra("DATA", data)
        mContext.startActivity(i)
        if (finish!!) {
            (mContext as AppCompatActivity).finish()
        }
    }

    /**
     * Packs the title and url into a map and opens WebViewActivity without finishing the caller or
     * animating; a null url becomes the text "null" through toString().
     */
    fun navigateToWebView(
        context: Context,
        title: String,
        url: String?
    ) {
        val mMap = HashMap<String, Any>()
        mMap.put("title", title)
        mMap.put("url", url.toString())
        GlobalUtils.navigateActivitywithData(context, false, WebViewActivity::class.java, mMap, 0, 0)
    }

    /**
     * colorId is passed directly to ForegroundColorSpan, so it must be a resolved ARGB color and
     * not a resource id; the span covers the whole string.
     */
    fun getColoredString(mString : String, colorId : Int): Spannable {
        val spannableString: Spannable = SpannableString(mString)
        spannableString.setSpan(
            ForegroundColorSpan(colorId), 0, spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Copies only String, Boolean, Int, Double, Float and Long values into extras under their map
     * keys. Null values and any other type are dropped without an error. The animations are
     * applied right after startActivity, which is the order overridePendingTransition expects.
     */
    fun navigateActivitywithData(
        mContext: Context,
        finish: Boolean?,
        className: Class<*>,
        data: Map<String, Any>,
        enterAnim: Int,
        exitAnim: Int
    ) {
        val i = Intent(mContext, className)
        for (key in data.keys) {
            val obj = data[key]
            if (obj is String) {
                i.putExtra(key, obj)
            } else if (obj is Boolean) {
                i.putExtra(key, obj)
            } else if (obj is Int) {
                i.putExtra(key, obj)
            } else if (obj is Double) {
                i.putExtra(key, obj)
            } else if (obj is Float) {
                i.putExtra(key, obj)
            } else if (obj is Long) {
                i.putExtra(key, obj)
            }
        }
        mContext.startActivity(i)
        (mContext as AppCompatActivity).overridePendingTransition(enterAnim, exitAnim)
        if (finish!!) {
            mContext.finish()
        }
    }

    /**
     * Despite its name, this helper replaces whatever fragment is in the container id. With
     * addToBackstack set, the back button restores the previous fragment; the back-stack entry has
     * no name.
     */
    fun addFragment(context: Context, fragment: Fragment, id: Int, addToBackstack: Boolean) {
        val transaction =
            (context as AppCompatActivity).supportFragmentManager.beginTransaction().replace(id, fragment)
        if (addToBackstack) transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Returns true only when there is an active network that reports both isConnected and the
     * CONNECTED state; a missing network or any thrown exception gives false.
     */
    fun isNetworkAvailable(mContext: Context): Boolean {
        var networkAvailable = false
        try {
            val connectivityManager =
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (connectivityManager != null) {
                val info: NetworkInfo? = connectivityManager.activeNetworkInfo
                if (info != null) {
                    if (info.isConnected) {
                        if (info.state == NetworkInfo.State.CONNECTED) {
                            networkAvailable = true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return networkAvailable
    }

    /**
     * Forwards straight to CustomDialog.showMessagePop.
     */
    fun showMessagePop(context: Context?, msg: String?) {
        CustomDialog.showMessagePop(context, msg)
    }

    /**
     * Rounds by formatting with the pattern in the US locale, so the decimal mark is always '.',
     * and then parsing the text back. For example, 3.14159f with "#.##" becomes "3.14" and then
     * 3.14f.
     */
    fun formatNumber(format: Float, pattern: String): Float {
        val num = format.toDouble()
        val formatter: DecimalFormat? = NumberFormat.getInstance(Locale.US) as DecimalFormat?
        formatter?.applyPattern(pattern)
        val output = formatter?.format(num)
        return output?.toFloat() as Float
    }

    /**
     * Makes languageToLoad the JVM default locale and places it in a new Configuration; setLocale
     * is used from API 24 on and the older locale field before that.
     */
    fun setLanguage(context: Context, languageToLoad: String) {
        val locale = Locale(languageToLoad)
        Locale.setDefault(locale)
        val config = Configuration()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale)
        } else {
            config.locale = locale
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context.createConfigurationContext(config)
        } else {
            val resources = context.resources
            resources.updateConfiguration(config, resources.displayMetrics)
        }
    }

    /**
     * Restarts the activity with its own launch intent, so the new instance receives the same
     * extras; finish is called before startActivity.
     */
    fun restartActivity(context: Context) {
        val activity = (context as AppCompatActivity)
        val intent = activity.intent
        activity.finish()
        context.startActivity(intent)
    }


    /**
     * A null context leaves the editor null, so nothing is written; apply() saves asynchronously.
     */
    fun savePref(name : String, value: String,context: Context?) {
        var editor:SharedPreferences.Editor? = null
        if (context != null) {
            editor = context.getSharedPreferences(context.getString(R.string.PREF_TOKEN), Context.MODE_PRIVATE)
                .edit()
        }
        editor?.putString(name, value)
        editor?.apply()
    }

    fun savePrefBoolean(name : String, value: Boolean, context: Context) {
        val editor = context.getSharedPreferences(context.getString(R.string.PREF_TOKEN), Context.MODE_PRIVATE)
            .edit()
        editor.putBoolean(name, value)
        editor.apply()
    }

    /**
     * A key that was never saved reads as true.
     */
    fun getFromPrefBoolean(name : String, context: Context) : Boolean{
        val prefs: SharedPreferences = context.getSharedPreferences(context.getString(R.string.PREF_TOKEN), Context.MODE_PRIVATE)
        return prefs.getBoolean(name, true)
    }

    /**
     * Returns null when context is null and an empty string when the key is missing; the login
     * checks treat both of these as "no value".
     */
    fun getFromPref(name : String,context: Context?) : String?{
        var prefs:SharedPreferences? = null;
        if (context != null) {
            prefs = context.getSharedPreferences(context.getString(R.string.PREF_TOKEN), Context.MODE_PRIVATE)
        }
        return prefs?.getString(name, "")
    }

    /**
     * Removes every key in the shared file, including the tokens that getLogin needs.
     */
    fun clearPref(context: Context) {
        val editor = context.getSharedPreferences(context.getString(R.string.PREF_TOKEN), Context.MODE_PRIVATE)
            .edit()
        editor.clear()
        editor.apply()
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" into a weekday, day, month-name and year string in the default
     * locale and zone; on a ParseException it logs the trace and returns null.
     */
    fun parseDateToddMMyyyy(time: String): String? {
        val inputPattern = "yyyy-MM-dd HH:mm:ss"
        val outputPattern = "EEE dd MMM yyyy"
        val inputFormat = SimpleDateFormat(inputPattern)
        val outputFormat = SimpleDateFormat(outputPattern)

        var date: Date? = null
        var str: String? = null

        try {
            date = inputFormat.parse(time)
            str = outputFormat.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return str
    }


    @Throws(ParseException::class)
    fun parseApiDate(time: String): Date {
        val inputPattern = "yyyy-MM-dd HH:mm:ss"
        val outputPattern = "EEE dd MMM yyyy"
        val inputFormat = SimpleDateFormat(inputPattern)
        val outputFormat = SimpleDateFormat(outputPattern)

        var date: Date? = null
        var str: String? = null

        try {
            date = inputFormat.parse(time)
            str = outputFormat.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // Formatting to "EEE dd MMM yyyy" and parsing back drops the time of day. The result is
        // midnight of that day in the default zone; an unparseable time ends in ParseException.
        return outputFormat.parse(str ?: throw ParseException("Unparseable date: \"$time\"", 0))

    }

    /**
     * Expects the fields to be separated by spaces ("yyyy MM dd"), not dashes; text that cannot be
     * parsed gives null.
     */
    fun parseDate(dataDate: String?): String? {

        val inputPattern = "yyyy MM dd"
        val outputPattern = "EEE dd MMM yyyy"
        val inputFormat = SimpleDateFormat(inputPattern)
        val outputFormat = SimpleDateFormat(outputPattern)

        var date: Date? = null
        var str: String? = null

        try {
            date = inputFormat.parse(dataDate)
            str = outputFormat.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return str
    }

    /**
     * Blanks the access token, then opens LoginActivity with empty "type" and "id" extras.
     * NEW_TASK together with CLEAR_TASK leaves login as the only activity in the task; context
     * must be an Activity.
     */
    fun navigateToLogin(context: Context?){
        GlobalUtils.savePref(Constant.ACCESS_TOKEN, "",context)
        val i = Intent(context, LoginActivity::class.java)
        i.putExtra("type", "")
        i.putExtra("id", "")
        removePrefData(context)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        (context as Activity).startActivity(i)
    }

    /**
     * Parses in the device's default zone, unlike toDate, which parses as UTC; text that cannot be
     * parsed throws ParseException to the caller.
     */
    @Throws(ParseException::class)
    fun getFromDate(date: String):Date{
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.parse(date)
    }

    /**
     * getTime first moves the UTC string into the local "MM-dd-yyyy HH:mm" form. That text is then
     * parsed again and printed as "hh:mm aa" when it equals today's "MMM dd" text, and as "MMM dd
     * hh:mm aa" otherwise.
     */
    fun parseData(apiDate : String) : String {
        val date = getTime(apiDate)
        val c: Calendar = Calendar.getInstance()
        val today: String = SimpleDateFormat("MMM dd").format(c.time)
        val sdf = SimpleDateFormat("MM-dd-yyyy HH:mm")
        val newSdf = if (date?.equals(today) == true) SimpleDateFormat("hh:mm aa")
        else SimpleDateFormat("MMM dd hh:mm aa")
        var convertedDate: Date? = null
        try {
            convertedDate = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return newSdf.format(convertedDate)
    }

    /**
     * Gives the local Date truncated to the minute, or null when parsing the converted text fails;
     * input that toDate cannot read throws from getTime, before the try block.
     */
    fun getDate(apiDate : String) : Date? {
        val date = getTime(apiDate)
        val sdf = SimpleDateFormat("MM-dd-yyyy HH:mm")
        SimpleDateFormat("MMM dd hh:mm:ss aa")
        var convertedDate: Date? = null
        try {
            convertedDate = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return convertedDate

    }

    /**
     * Splits the gap into days, hours, minutes and seconds and names the largest non-zero unit
     * plus the next non-zero smaller one. For example, 90,061,000 ms (1 d 1 h 1 m 1 s) gives
     * "1days 1hrs", and 3,723,000 ms gives "1hrs 2mins". If endDate comes before startDate, the
     * parts come out negative, such as "-5mins".
     */
    fun printDifference(startDate: Date, endDate: Date): String {
        //milliseconds
        var startDate = startDate
        var endDate = endDate
        var different = endDate.time - startDate.time
        println("startDate : $startDate")
        println("endDate : $endDate")
        println("different : $different")
        val secondsInMilli: Long = 1000
        val minutesInMilli = secondsInMilli * 60
        val hoursInMilli = minutesInMilli * 60
        val daysInMilli = hoursInMilli * 24
        val elapsedDays = different / daysInMilli
        different = different % daysInMilli
        val elapsedHours = different / hoursInMilli
        different = different % hoursInMilli
        val elapsedMinutes = different / minutesInMilli
        different = different % minutesInMilli
        val elapsedSeconds = different / secondsInMilli
        return if (elapsedDays != 0L) {
            String.format("%sdays", elapsedDays) + if (elapsedHours != 0L) {" ${elapsedHours}hrs" } else if(elapsedMinutes != 0L) {" ${elapsedMinutes}mins"} else { if (elapsedSeconds != 0L){ "  ${elapsedSeconds}sec"
            } else
                ""
            }
        } else if (elapsedHours != 0L) {
            "${elapsedHours}hrs" + if (elapsedMinutes != 0L) {" ${elapsedMinutes}mins" } else if (elapsedSeconds != 0L) { "  ${elapsedSeconds}sec" } else
                ""
        }
        else if (elapsedMinutes != 0L) {
            "${elapsedMinutes}mins" + if (elapsedSeconds != 0L) {"  ${elapsedSeconds}sec"} else ""
        }
        else if (elapsedSeconds != 0L) {"${elapsedSeconds}sec"} else ""
    }

    /**
     * Reads millisecond timestamps and writes "dd/MM/yyyy | hh:mm:ss aa"; both sides use the
     * default zone, so no zone shift happens.
     */
    fun parseDateApi(date:String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        val newSdf = SimpleDateFormat("dd/MM/yyyy | hh:mm:ss aa")
        var convertedDate: Date? = null
        try {
            convertedDate = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return newSdf.format(convertedDate)
    }

    /**
     * Keeps only the month name, day and year of a millisecond timestamp.
     */
    fun parseBackupDate(date: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        val newSdf = SimpleDateFormat("MMM dd yyyy")
        var convertedDate: Date? = null
        try {
            convertedDate = sdf.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return newSdf.format(convertedDate)
    }

    /**
     * For example, "... 10:30:00" in UTC on a device at UTC+2 becomes "...12:30" in MM-dd-yyyy
     * form; the seconds are dropped and a null time gives null.
     */
    fun getTime(time: String?): String? {
        return time?.let { toDate(it).let { formatTo(it, "MM-dd-yyyy HH:mm") } }
    }

    /**
     * The parser has no millisecond field, so the ".SSS" part of the result is always "000".
     */
    fun getLastCheckTime(time: String?): String? {
        return time?.let { toDate(it).let { formatTo(it, "yyyy-MM-dd HH:mm:ss.SSS") } }
    }

    /**
     * Formats in the device zone unless a zone is passed in, so the wall-clock text follows the
     * device setting.
     */
    private fun formatTo(date: Date, dateFormat: String, timeZone: TimeZone = TimeZone.getDefault()): String {
        val formatter = SimpleDateFormat(dateFormat, Locale.getDefault())
        formatter.timeZone = timeZone
        return formatter.format(date)
    }

    /**
     * Treats the input as UTC by default; SimpleDateFormat.parse throws ParseException on text it
     * cannot read.
     */
    private fun toDate(time: String, dateFormat: String = "yyyy-MM-dd HH:mm:ss", timeZone: TimeZone = TimeZone.getTimeZone("UTC")): Date {
        val parser = SimpleDateFormat(dateFormat, Locale.getDefault())
        parser.timeZone = timeZone
        return parser.parse(time)
    }

    /**
     * Measures age from the local minute that getTime produced, so seconds are lost. A time in the
     * future or at or before the epoch gives an empty string. Under 1 minute gives "Just now"; 7.5
     * minutes gives "7  mins ago" through integer division; 50 to 90 minutes gives "An hr ago"; 5
     * h 20 m gives "5 hrs ago"; 24 to 48 hours gives "Yesterday"; anything older is counted in
     * whole days.
     */
    fun getTimeAgo(time: String): String {
        //milliseconds
        val datetime = getTime(time)
        var timeAgo = ""
        val sdf = SimpleDateFormat("MM-dd-yyyy HH:mm")
        val newSdf = SimpleDateFormat("MM-dd-yyyy HH:mm")
        val dateFormat = Calendar.getInstance()
        sdf.timeZone = dateFormat.timeZone
        var convertedDate: Date? = null
        var now : Long = 0
        try {
            convertedDate = sdf.parse(datetime)
            newSdf.timeZone = TimeZone.getDefault()
            val text = newSdf.format(convertedDate)
            Log.d("DateConverter","Original Date $time  converted Date $convertedDate  $text")
            now = System.currentTimeMillis()
            val timestamp = convertedDate.time
            if (timestamp > now || timestamp <= 0) {
                return ""
            }
            timeAgo = when {
                now - timestamp < MINUTE_MILLIS -> {
                    "Just now"
                }
                now - timestamp < 2 * MINUTE_MILLIS -> {
                    "1 min ago"
                }
                now - timestamp < 50* MINUTE_MILLIS -> {
                    "${(now - timestamp) / MINUTE_MILLIS}  mins ago"
                }
                now - timestamp < 90* MINUTE_MILLIS -> {
                    "An hr ago"
                }
                now - timestamp < 24 * HOUR_MILLIS -> {
                    "${(now - timestamp) / HOUR_MILLIS} hrs ago"
                }
                now - timestamp < 48 * HOUR_MILLIS -> {
                    "Yesterday"
                }
                else -> {
                    "${(now - timestamp) / DAY_MILLIS} days ago"
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return timeAgo
    }

    /**
     * Measures from startDate to the current time and always prints all four units, such as "1d 1h
     * 1 min 1 sec"; a future startDate gives negative parts.
     */
    fun printDifference(startDate: Date): String {
        //milliseconds
        var startDate = startDate
        val nowDate: Date = Calendar.getInstance().getTime()
        var different = nowDate.time - startDate.time
        println("startDate : $startDate")
        println("NowDate : $nowDate")
        println("different : $different")
        val secondsInMilli: Long = 1000
        val minutesInMilli = secondsInMilli * 60
        val hoursInMilli = minutesInMilli * 60
        val daysInMilli = hoursInMilli * 24
        val elapsedDays = different / daysInMilli
        different = different % daysInMilli
        val elapsedHours = different / hoursInMilli
        different = different % hoursInMilli
        val elapsedMinutes = different / minutesInMilli
        different = different % minutesInMilli
        val elapsedSeconds = different / secondsInMilli
        System.out.printf(
            "%d days, %d hours, %d minutes, %d seconds%n",
            elapsedDays,
            elapsedHours,
            elapsedMinutes,
            elapsedSeconds
        )

        return "${elapsedDays}d ${elapsedHours}h ${elapsedMinutes} min ${elapsedSeconds} sec"
    }

    /**
     * DecimalFormat uses only the last grouping interval in the pattern, so groups are three
     * digits long: "1234567.5" becomes "1,234,567.50". Separators follow the default locale.
     */
    fun currencyFormat(twoPlace: String?):String{
        return DecimalFormat("##,##,##,###.00").format(twoPlace?.toDouble())
    }

    /**
     * roundToInt rounds halves toward positive infinity, so 2.5f gives "3" and -2.5f gives "-2".
     */
    fun roundOff(amount: Float):String{
        return amount.roundToInt().toString()
    }

    /**
     * Same grouping as currencyFormat, but with a single decimal place: "1234.56" becomes
     * "1,234.6".
     */
    fun currencyOneFormat(twoPlace: String?):String{
        return DecimalFormat("##,##,##,###.0").format(twoPlace?.toDouble())
    }

    /**
     * JSONObject.put with a null value removes the key, so null is swapped for JSONObject.NULL to
     * keep the field present as a JSON null.
     */
    fun getJsonData(obj: Any?): Any {
        return obj ?: JSONObject.NULL
    }

    /**
     * Sends the user to LoginActivity when there is no access token or getLogin finds no expiry
     * data, and to LoadingActivity otherwise; either way the current activity is finished.
     */
    fun isUserLoggedIn(context: Context) {
        val accessToken = GlobalUtils.getFromPref(Constant.ACCESS_TOKEN, context)
        val login = GlobalUtils.getLogin(context)
        if(TextUtils.isEmpty(accessToken) || login==null ){
            GlobalUtils.navigateActivity(context, true, LoginActivity::class.java)
        }else{
            GlobalUtils.navigateActivity(context, true, LoadingActivity::class.java)
        }
    }

    /**
     * Blanks the four token keys one by one instead of clearing the file, so other preferences
     * survive. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoginActivity.
     */
    fun logout(context: Context){
        GlobalUtils.savePref(Constant.ACCESS_TOKEN, "",context)
        GlobalUtils.savePref(Constant.REFRESH_TOKEN, "",context)
        GlobalUtils.savePref(Constant.EXPIRES, "",context)
        GlobalUtils.savePref(Constant.ISSUED_TIME, "",context)
        val intent = Intent(context, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }

    /**
     * Returns null unless both the issued time and the expiry are non-empty. Those two values are
     * converted with toInt and toLong, so stored text that is not numeric throws
     * NumberFormatException.
     */
    fun getLogin(context: Context?): Login? {
        var login: Login? = null
        if (TextUtils.isEmpty(GlobalUtils.getFromPref(Constant.ISSUED_TIME, context)) ||
            TextUtils.isEmpty(GlobalUtils.getFromPref(Constant.EXPIRES, context))
        ) {
            return login
        }

        val accessToken = AccessToken()
        accessToken.accessToken = GlobalUtils.getFromPref(Constant.ACCESS_TOKEN, context)
        accessToken.refreshToken = GlobalUtils.getFromPref(Constant.REFRESH_TOKEN, context)
        accessToken.expiryTime = GlobalUtils.getFromPref(Constant.EXPIRES, context)?.toInt()
        accessToken.issuedTime = GlobalUtils.getFromPref(Constant.ISSUED_TIME, context)?.toLong()

        login = Login()
        login.accessToken = accessToken
        return login
    }

    /**
     * The "token" and "domain" fields are fixed literals; a null fcmToken or userId is written as
     * a JSON null through getJsonData.
     */
    fun getJson(fcmToken: String?, userId: String?): String {
        val json: JSONObject = JSONObject()
        try {
            json.put("fcmToken", getJsonData(fcmToken))
            json.put("token", getJsonData("YOUR_API_TOKEN"))
            json.put("domain", getJsonData("live"))
            json.put("id", getJsonData(userId))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json.toString()
    }

    /**
     * A null or empty message falls back to the error_in_server string resource.
     */
    fun showGeneralError(context : Context, message: String?){
        if (TextUtils.isEmpty(message))
            showMessagePop(context,context.resources.getString(R.string.error_in_server))
        else
            showMessagePop(context,message!!)
    }

    /**
     * Blanks only the access token; the refresh token and expiry data remain.
     */
    fun removePrefData(context : Context?){
        GlobalUtils.savePref(Constant.ACCESS_TOKEN, "",context)
    }


    fun setRadioId(radioId: Int) {
        this.radioId = radioId
    }

    fun getRadioId():Int {
        return this.radioId
    }

    /**
     * Schedules SyncIntentService to start the given number of seconds from now on the wall clock,
     * waking the device. The PendingIntent always uses request code 1101, so every call targets
     * the same alarm.
     */
    fun setAlarm(context: Context, time : Int) {
        val intent = PendingIntent.getService(
            context, 1101, Intent(context,SyncIntentService::class.java), 0)
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeInMillis(System.currentTimeMillis())
        calendar.add(Calendar.SECOND,time)
        // The indexed assignment calls AlarmManager.set; on API 23 and later, setAndAllowWhileIdle
        // then replaces that alarm, because both use the same PendingIntent, so the alarm can
        // still fire in Doze.
        alarmMgr[AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()] =
            intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intent)
        } else {
            alarmMgr[AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()] =
                intent
        }
    }


}

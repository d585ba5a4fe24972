/*
 * Reads and writes typed values in the app's private "config" SharedPreferences. The runtime type
 * of the default or value picks the getter or putter, and any type other than Int, String, Long,
 * Float or Boolean throws IllegalArgumentException.
 */
package com.dradevia.cacl.util

import android.content.Context
import com.dradevia.cacl.MyApplication

object PreferencesUtil {

    /**
     * Built on first use, which needs MyApplication.getAppContext() to be non-null by then.
     */
    private val prefs by lazy {
        MyApplication.getAppContext()!!.applicationContext.getSharedPreferences(
            "config",
            Context.MODE_PRIVATE
        )
    }

    fun getString(key: String, default: String = ""): String {
        return getValue(key, default) as String
    }

    /**
     * The default decides which type is read; a key stored as another type makes SharedPreferences
     * throw ClassCastException.
     */
    fun getValue(key: String, default: Any): Any {
        return when (default) {
            is Int -> {
                prefs.getInt(key, default)
            }
            is String -> {
                prefs.getString(key, default)!!
            }
            is Long -> {
                prefs.getLong(key, default)
            }
            is Float -> {
                prefs.getFloat(key, default)
            }
            is Boolean -> {
                prefs.getBoolean(key, default)
            }
            else -> throw IllegalArgumentException("SharedPreferences 类型错误")
        }
    }

    fun putValue(key: String, value: Any) {
        val editor = prefs.edit()
        when(value) {
            is Long -> {
                editor.putLong(key, value)
            }
            is Int -> {
                editor.putInt(key, value)
            }
            is String -> {
                editor.putString(key, value)
            }
            is Float -> {
                editor.putFloat(key, value)
            }
            is Boolean -> {
                editor.putBoolean(key, value)
            }
            else -> throw IllegalArgumentException("SharedPreferences 类型错误")
        }
        // apply updates memory at once and writes to disk in the background, reporting no result.
        editor.apply()
    }
}

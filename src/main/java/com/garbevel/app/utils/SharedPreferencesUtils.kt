package com.garbevel.app.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preferences file. A resource id as key stands for that string's text, so the
 * stored key is the text of R.string.x; a null context reads defaults and writes nothing.
 */
class SharedPreferencesUtils private constructor(private val context: Context?) {
    private val preferences: SharedPreferences? =
        context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    private fun key(keyId: Int): String = context?.getString(keyId) ?: ""

    fun getInt(keyId: Int, defaultValue: Int): Int = preferences?.getInt(key(keyId), defaultValue) ?: defaultValue

    fun getString(keyId: Int): String = getString(keyId, "")

    fun getString(keyId: Int, defaultValue: String): String =
        preferences?.getString(key(keyId), defaultValue) ?: defaultValue

    fun getBoolean(keyId: Int, defaultValue: Boolean = false): Boolean =
        preferences?.getBoolean(key(keyId), defaultValue) ?: defaultValue

    fun getFloat(keyId: Int, defaultValue: Float): Float = preferences?.getFloat(key(keyId), defaultValue) ?: defaultValue

    /** Null when nothing was ever stored under the key. */
    fun getString(key: String): String? = preferences?.getString(key, null)

    fun put(keyId: Int, value: Int) = putInt(keyId, value)

    fun put(key: String, value: String) {
        preferences?.edit()?.putString(key, value)?.apply()
    }

    fun putString(keyId: Int, value: String) = put(key(keyId), value)

    fun putInt(keyId: Int, value: Int) {
        preferences?.edit()?.putInt(key(keyId), value)?.apply()
    }

    fun putBoolean(keyId: Int, value: Boolean) {
        preferences?.edit()?.putBoolean(key(keyId), value)?.apply()
    }

    fun putFloat(keyId: Int, value: Float) {
        preferences?.edit()?.putFloat(key(keyId), value)?.apply()
    }

    companion object {
        private const val FILE_NAME = "garbevel"

        fun init(context: Context?) = SharedPreferencesUtils(context)
    }
}

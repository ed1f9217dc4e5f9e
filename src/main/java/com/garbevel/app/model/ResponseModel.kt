package com.garbevel.app.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * The backend's envelope: status "success" or "fail", and data, the payload on success or the
 * message on failure.
 */
class ResponseModel(val status: String?, private val data: JsonElement?) {

    /**
     * The payload read as type; null without a type or payload. Read as a String, a payload that
     * is not a JSON string gives its JSON text.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getData(type: Type?): T {
        if (type == null || data == null || data.isJsonNull) return null as T
        if (type == String::class.java && !data.isJsonPrimitive) return data.toString() as T
        return Gson().fromJson(data, type)
    }
}

/*
 * Result contract for a request: getDataType supplies a reflective Type, then onSuccess receives
 * nullable data or onFailed receives a state and a message.
 */
package com.garbevel.app.network

import java.lang.reflect.Type

interface RequestCallback<T : Any?> {

    fun getDataType(): Type

    /**
     * 成功了；
     * */
    fun onSuccess(data: T?)

    /**
     * 失败了；
     * */
    fun onFailed(failState: String?, failedMsg: String?)
}

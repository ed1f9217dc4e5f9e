/*
 * Builds Retrofit `HttpAPI` services over OkHttp and runs calls that return `ResponseModel`,
 * turning each body into either a typed success value or a failure code and message. Normal calls
 * use a client with a 20-second call timeout and `EngDNS`, and upload calls use one with a
 * 120-second timeout. `sendRequest` enqueues calls asynchronously, `sendRequestExecute` blocks the
 * calling thread, and its `Type` overload returns the value or throws. When a `LifecycleOwner` is
 * given, `LifeCallback` watches the owner's events and drops results that arrive once it has
 * stopped or been destroyed.
 */
package com.garbevel.app.network

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.garbevel.app.model.ResponseModel
import com.garbevel.app.utils.LogUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.IOException
import java.lang.reflect.Type
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Suppress("unused", "MemberVisibilityCanBePrivate")
object RetrofitUtils {

    /**
     * A body counts as success only when its status equals this string exactly. Any other status,
     * `RequestFail` included, takes the failure path and is passed to `onFailed` as the code.
     */
    const val RequestSuccess = "success"
    const val RequestFail = "fail"

    enum class RequestState {
        Invalid, Requesting, Success, Failed
    }

    /**
     * The call timeout covers the whole call, from connecting to reading the body. Once 20 seconds
     * pass, the call fails through `onFailure` or an `IOException`.
     */
    private fun getClient(): OkHttpClient {
        val builder = getClientBuilder()
        return builder.callTimeout(20, TimeUnit.SECONDS)
                .dns(EngDNS())
                .build()
    }

    /**
     * No `.dns` is set here, so uploads use OkHttp's default resolver instead of `EngDNS`.
     */
    private fun getUploadClient(): OkHttpClient {
        val builder = getClientBuilder()
        return builder.callTimeout(120, TimeUnit.SECONDS)
                .build()
    }

    /**
     * The interceptor rebuilds each request through `newBuilder` without changing anything, so
     * requests currently pass through unchanged.
     */
    private fun getClientBuilder() = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                chain.proceed(builder.build())
            }

    private fun logRetrofitMessage(message: String) {
        LogUtils.v("RetrofitLog", message)
    }

    /**
     * The Gson converter decodes response bodies into `ResponseModel`, and the RxJava adapter lets
     * `HttpAPI` methods declare RxJava return types.
     */
    private fun getRetrofit(client: OkHttpClient, baseUrl: String) =
            Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client)
                    .build()!!

    /**
     * This getter runs on every access, so each read of `httpAPI` builds a new `OkHttpClient` and
     * `Retrofit`. Keep the returned instance to reuse one client.
     */
    val httpAPI: HttpAPI get() = getRetrofit(getClient(), baseUrl).create(HttpAPI::class.java)

    fun getUploadFileHttpAPI(): HttpAPI = getRetrofit(getUploadClient(), baseUrl).create(HttpAPI::class.java)

    /**
     * The backend's root. The system property garbevel.baseUrl points the app at another server,
     * such as the stand-in on this machine.
     */
    private val baseUrl: String
        get() = System.getProperty("garbevel.baseUrl") ?: "https://api.appserver.example/"

    /**
     * Encodes the map as a JSON object, for example `mapOf("page" to 1)` becomes `{"page":1}`.
     * Because the Gson has `serializeNulls`, null values from Java callers appear as JSON null
     * rather than being dropped.
     */
    fun getPostRequestBody(map: Map<String, Any>): RequestBody {
        return buildGson().toJson(map).toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }

    /**
     * Enqueues on OkHttp's dispatcher. Delivery goes through `LifeCallback`, which gates results
     * by the owner's lifecycle; with a null owner they are always delivered.
     */
    fun <T> sendRequest(
        lifecycleOwner: LifecycleOwner?,
        call: Call<ResponseModel>,
        requestCallback: RequestCallback<T>
    ) {
        call.enqueue(LifeCallback(lifecycleOwner, requestCallback))
    }

    /**
     * Blocks the calling thread, so it must not run on Android's main thread. Only `IOException`
     * is caught here; exceptions thrown by `getData` reach the caller.
     */
    fun <T> sendRequestExecute(
        call: Call<ResponseModel>,
        requestCallback: RequestCallback<T>
    ) {
        try {
            val response = call.execute()
            val body = response.body()
            // On failure, the message is the data field read as a `String`. A null body, which
            // Retrofit returns for non-2xx HTTP responses, yields an empty code and an empty
            // message.
            if (body != null && RequestSuccess == body.status) {
                requestCallback.onSuccess(body.getData(requestCallback.getDataType()))
            } else {
                requestCallback.onFailed(body?.status ?: "",
                    if (body != null) body.getData<String>(String::class.java) else "")
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // An `UnknownHostException`, where the host name cannot be resolved, maps to a fixed
            // user-facing message. Other errors pass their own message, which may be null.
            if (e is UnknownHostException) {
                requestCallback.onFailed("", "网络异常，请检查联网设置")
            } else {
                requestCallback.onFailed("", e.message)
            }
        }
    }

    /**
     * On a non-success status this throws an `Exception` whose message is the data string, and an
     * `IOException` from `execute` propagates as is. `dataType` must match `T`; a mismatch only
     * shows up where the value is used.
     */
    @Throws(Exception::class)
    fun <T> sendRequestExecute(call: Call<ResponseModel>, dataType: Type): T {
        val response = call.execute()
        val body = response.body()
        if (body != null && RequestSuccess == body.status) {
            return body.getData(dataType)
        } else {
            throw Exception(if (body != null) body.getData<String>(String::class.java) else "")
        }
    }

    /**
     * Unlike the owner-taking overload, this always delivers the result. On Android, Retrofit runs
     * these callbacks on the main thread by default.
     */
    fun <T> sendRequest(
        call: Call<ResponseModel>,
        requestCallback: RequestCallback<T>
    ) {
        call.enqueue(object : Callback<ResponseModel> {
            override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
                val body = response.body()
                if (body != null && RequestSuccess == body.status) {
                    val data = body.getData<T>(requestCallback.getDataType())
                    requestCallback.onSuccess(data)
                } else {
                    requestCallback.onFailed(body?.status ?: "",
                        if (body != null) body.getData<String>(String::class.java) else "")
                }
            }

            override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
                if (t is UnknownHostException) {
                    requestCallback.onFailed("", "网络异常，请检查联网设置")
                } else {
                    requestCallback.onFailed("", t.message)
                }
            }
        })
    }

    /**
     * Returns a new `Gson` on every call, configured to write null fields.
     */
    fun buildGson(): Gson = GsonBuilder().apply { serializeNulls() }.create()

    /**
     * Acts as both the Retrofit callback and a lifecycle observer, so it can check the owner's
     * most recent lifecycle event before delivering a result.
     */
    private class LifeCallback<T>(
        lifecycleOwner: LifecycleOwner?,
        requestCallback: RequestCallback<T>
    ) : Callback<ResponseModel>, LifecycleObserver {
        var requestCallback: RequestCallback<T>? = requestCallback
        private var mLifecycleOwner: LifecycleOwner? = null
        // `ON_ANY` marks that no lifecycle event has been received yet.
        private var lifecycleEvent = Lifecycle.Event.ON_ANY

        // `mLifecycleOwner` starts as null, so this block only stores the given owner and
        // registers the observer when an owner is given.
        init {
            if (mLifecycleOwner != lifecycleOwner) {
                if (mLifecycleOwner != null) {
                    (mLifecycleOwner as LifecycleOwner).lifecycle?.removeObserver(this)
                }
                mLifecycleOwner = lifecycleOwner
                if (mLifecycleOwner != null) {
                    (mLifecycleOwner as LifecycleOwner).lifecycle.addObserver(this)
                }
            }
        }

        override fun onResponse(call: Call<ResponseModel>, response: Response<ResponseModel>) {
            // ON_ANY is the value until the first lifecycle event arrives, and addObserver replays
            // events up to the owner's current state. Results are delivered only after ON_CREATE,
            // ON_START, ON_RESUME or ON_PAUSE; once the owner stops or is destroyed they are
            // dropped. Without an owner they are always delivered. The call is done, so the
            // observer goes.
            mLifecycleOwner?.lifecycle?.removeObserver(this)
            if (mLifecycleOwner != null && (lifecycleEvent == Lifecycle.Event.ON_DESTROY || lifecycleEvent == Lifecycle.Event.ON_STOP || lifecycleEvent == Lifecycle.Event.ON_ANY)
            ) {
                return
            }
            val body = response.body()
            if (body != null && RequestSuccess == body.status) {
                val data = body.getData<T>(requestCallback?.getDataType())
                requestCallback?.onSuccess(data)
            } else {
                requestCallback?.onFailed(body?.status ?: "",
                    if (body != null) body.getData<String>(String::class.java) else "")
            }
        }

        // Uses the same gate as `onResponse`, so a network failure that arrives after the owner
        // has stopped is dropped too.
        override fun onFailure(call: Call<ResponseModel>, t: Throwable) {
            mLifecycleOwner?.lifecycle?.removeObserver(this)
            if (mLifecycleOwner != null && (lifecycleEvent == Lifecycle.Event.ON_DESTROY || lifecycleEvent == Lifecycle.Event.ON_STOP || lifecycleEvent == Lifecycle.Event.ON_ANY)
            ) {
                return
            }
            if (t is UnknownHostException) {
                requestCallback?.onFailed("", "网络异常，请检查联网设置")
            } else {
                requestCallback?.onFailed("", t.message)
            }
        }

        // Each handler records only the latest event, which `onResponse` and `onFailure` read as
        // their gate.
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        fun onCreate() {
            lifecycleEvent = Lifecycle.Event.ON_CREATE
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            lifecycleEvent = Lifecycle.Event.ON_START
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            lifecycleEvent = Lifecycle.Event.ON_RESUME
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            lifecycleEvent = Lifecycle.Event.ON_PAUSE
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            lifecycleEvent = Lifecycle.Event.ON_STOP
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            lifecycleEvent = Lifecycle.Event.ON_DESTROY
        }

    }
}

/*
 * Builds two OkHttp/Retrofit stacks and creates Retrofit service proxies from them. The main stack
 * (okClient, builder, createService) moves each request onto the configured server URL and adds
 * device and app headers. It also wraps octet-stream downloads so that read progress reaches
 * rxEventBus through downloadListener. The bridge stack (bridgeClient, bridgeBuilder,
 * createBridgeService) adds a bearer token, logs traffic, and posts each unsuccessful response to
 * the same bus.
 */
package com.brivimex.scanner2.domain.api

import android.os.Build
import android.util.Log
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.brivimex.scanner2.BuildConfig
import com.brivimex.scanner2.domain.ConfigManager
import com.brivimex.scanner2.domain.api.model.DownloadProgressResponseBody
import com.brivimex.scanner2.domain.api.model.GsonDeserializeExclusion
import com.brivimex.scanner2.domain.api.model.GsonSerializeExclusion
import com.brivimex.scanner2.domain.api.model.ProgressEvent
import com.brivimex.scanner2.domain.api.model.RealmIntDeserializer
import com.brivimex.scanner2.domain.model.RealmInt
import com.brivimex.scanner2.utils.ApiUtils
import com.brivimex.scanner2.utils.Constants
import com.brivimex.scanner2.utils.PreferenceHelper
import com.brivimex.scanner2.utils.PreferenceUtils
import com.brivimex.scanner2.utils.RxEventBus
import com.brivimex.scanner2.utils.SerialUtils
import io.realm.RealmList
import java.nio.charset.Charset
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Singleton
class ApiClient @Inject
constructor(
    private val serialUtils: SerialUtils,
    private val configManager: ConfigManager,
    val rxEventBus: RxEventBus,
    preferenceUtils: PreferenceUtils
) {

    // Application interceptors run in the order they are added, so this progress interceptor wraps
    // the URL/header one and sees the response to the already rewritten request.
    private val okClient: OkHttpClient = OkHttpClient.Builder()
            .addNetworkInterceptor(StethoInterceptor())
            .retryOnConnectionFailure(true)
            .writeTimeout(1, TimeUnit.MINUTES)
            .addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                val builder = response.newBuilder()
                // This is the rewritten request; it still carries the identifier header because
                // newBuilder keeps the existing headers.
                val downloadIdentifier = response.request().header(DOWNLOAD_IDENTIFIER_HEADER)
                // The comparison is case-sensitive, and a missing content-type defaults to empty,
                // so only an exact application/octet-stream value counts.
                val responseIsApk = response.header("content-type", "").equals("application/octet-stream", ignoreCase = false)
                // Needs both an octet-stream body and a non-empty identifier; otherwise the body
                // passes through unwrapped.
                if (responseIsApk && downloadIdentifier != null && downloadIdentifier.isNotEmpty()) {
                    builder.body(DownloadProgressResponseBody(downloadIdentifier, response.body()!!, downloadListener))
                } else {
                    builder.body(response.body())
                }
                builder.build()
            }
            .addInterceptor { chain ->
                val request = chain.request()
                //these urls cannot be changed
                val url = if (request.url().toString().equals(URL_UPDATE_CHECK)
                    || request.url().toString().equals(URL_UPDATE)
                    || request.url().toString().contains("https://file-storage.example/")) {
                    HttpUrl.parse(request.url().toString())
                } else {
                    // file is the path plus query; its first eight characters are dropped and the
                    // rest is appended to the current urlPref, so services built earlier still
                    // follow a later urlPref change.
                    val oldUrl = request.url().url().file
                    val newUrl = oldUrl.substring(8)
                    HttpUrl.parse(configManager.urlPref + newUrl)
                }
                val newRequest = request.newBuilder()
                        .url(url!!)
                        .header("X-PM-LANGUAGE", Locale.getDefault().toString())
                        .header("X-PM-APP-NAME", "scanner2")
                        .header("X-PM-APP-VERSION", BuildConfig.VERSION_NAME)
                        .header("X-PM-DEVICE-UID", SerialUtils.ANDROID_ID)
                        .header("Accept", "application/json")
                        .header("X-PM-DEVICE-MODEL", Build.MODEL)
                        .header("X-PM-BUILD", Build.VERSION.RELEASE)
                        .method(request.method(), request.body())
                // add field X-PM-DEVICE-SERIALNUMBER if Authorization not set
                if (request.headers()["Authorization"] == null) {
                    newRequest.header("X-PM-DEVICE-SERIALNUMBER", serialUtils.getSerial())
                }
                chain.proceed(newRequest.build())

            }.build()
    // Shared by every download through this client, so it holds the highest progress value posted
    // so far across all of them.
    private var prevProgress = -1
    private val downloadListener = object : DownloadProgressResponseBody.DownloadProgressListener {
        override fun update(downloadIdentifier: String, bytesRead: Long, contentLength: Long, done: Boolean) {
            val progressEvent = ProgressEvent(downloadIdentifier, contentLength, bytesRead)
            // a new download starts again from zero
            if (prevProgress > 0 && progressEvent.progress == 0) {
                prevProgress = -1
            }
            // Only a strictly higher value is posted, so callbacks giving 3, 3, 4 post 3 and 4;
            // after 100, a value of 0 first resets this to -1, so the new download's 0 is posted.
            if (prevProgress < progressEvent.progress) {
                prevProgress = progressEvent.progress
                Log.d("ProgressEvent", "Initial: ${progressEvent.progress}")
                // Logs a percentage computed inline from the raw byte counts next to the event's
                // own progress value.
                Log.d("ProgressEvent", "Other way: ${100 * progressEvent.bytesRead / progressEvent.contentLength}")
                rxEventBus.post(progressEvent)
            }
        }
    }


    // createService shares this one builder, and each call sets the base URL and builds a fresh
    // Retrofit instance. This Gson skips excluded fields both ways, parses dates without a zone
    // and decodes RealmList<RealmInt> with RealmIntDeserializer.
    private val builder: Retrofit.Builder = retrofit2.Retrofit.Builder()
            .client(okClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
                    .addDeserializationExclusionStrategy(GsonDeserializeExclusion())
                    .addSerializationExclusionStrategy(GsonSerializeExclusion())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .registerTypeAdapter(object : TypeToken<RealmList<RealmInt>>() {}.type, RealmIntDeserializer())
                    .create()
            ))

    fun <S> createService(serviceClass: Class<S>): S {
        return builder
                .baseUrl(configManager.urlPref)
                .build()
                .create(serviceClass)
    }

    private val preferenceHelper = PreferenceHelper(preferenceUtils)

    // Second client, for the bridge server; it has no URL rewriting and none of the X-PM headers.
    private val bridgeClient: OkHttpClient = OkHttpClient.Builder()
        .addNetworkInterceptor(StethoInterceptor())
        .retryOnConnectionFailure(true)
        .writeTimeout(1, TimeUnit.MINUTES)
        .addInterceptor { chain ->
            val request = chain.request()
            // The token is read from preferences on each request, so a refreshed token applies
            // without rebuilding the client.
            val authenticatedRequest = request.newBuilder()
                .header("Authorization", "Bearer ${preferenceHelper.pmBridgeToken}")
                .build()
            // Only local builds log, and the logged request is the one before the Authorization
            // header is added.
            if (BuildConfig.BUILD_TYPE == "local") {
                val uuidString = UUID.randomUUID().toString()
                val buffer = Buffer()
                Log.d("API Logs", "$uuidString;=== START API Request ===")
                Log.d("API Logs", "$uuidString; url = ${request.url()}")
                Log.d("API Logs", "$uuidString; method = ${request.method()}")
                request.body()?.writeTo(buffer)
                Log.d("API Logs", "$uuidString; body = ${buffer.readUtf8()}")
                Log.d("API Logs", "$uuidString;=== END API Request ===")
            }
            chain.proceed(authenticatedRequest)
        }.addInterceptor { chain ->
            val pair = ApiUtils.duplicateResponse(chain.proceed(chain.request()))
            val responseForStatusCode = pair.first
            val responseForJson = pair.second
            // request(Long.MAX_VALUE) buffers the whole body before it is decoded as UTF-8.
            val json = responseForJson.body()?.source()?.apply { request(Long.MAX_VALUE) }?.buffer()?.readString(Charset.forName("UTF-8"))
            Log.d("API Logs", "Response body = $json")
            // Any non-2xx response is posted to rxEventBus as the Response object and is still
            // returned to the caller.
            if (!responseForStatusCode.isSuccessful) {
                rxEventBus.post(responseForStatusCode)
            }
            responseForStatusCode
        }.build()

    // Unlike builder, this Gson has no deserialization exclusion and no RealmInt adapter.
    private val bridgeBuilder: Retrofit.Builder = retrofit2.Retrofit.Builder()
        .client(bridgeClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
            .addSerializationExclusionStrategy(GsonSerializeExclusion())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create()
        ))

    // The base URL comes from preferenceHelper when the service is created and, with no rewriting
    // interceptor, stays fixed for that service.
    fun <S> createBridgeService(serviceClass: Class<S>): S {
        return bridgeBuilder
                .baseUrl(Constants.Servers.planManagerBridgeUrl(preferenceHelper))
                .build()
                .create(serviceClass)
    }

    companion object {
        /**
         * okClient matches these two exactly and never rewrites them onto urlPref.
         */
        const val URL_UPDATE_CHECK = "https://vendor-updates.example/android/SCANNER2"
        const val URL_UPDATE = "https://vendor-updates.example/android/scanner2.apk"

        /**
         * Read by the progress interceptor in okClient; sent by UpdateInterface.getNewApk.
         */
        const val DOWNLOAD_IDENTIFIER_HEADER = "download-identifier"
    }
}

/*
 * Turns failures, mostly from Retrofit calls, into events on the shared RxEventBus, and parses raw
 * response bodies into Gson objects. onError sorts a throwable into network, HTTP 401/500 or
 * export failures. For HTTP errors it reads the error body through getErrorString, matches API
 * code strings in it and picks a localized message from the application context. A matched HTTP
 * error ends after one specific event, while every other path also ends by posting a generic
 * ErrorEvent.
 */
package com.brivimex.scanner2.utils

import android.content.Context
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.api.ApiCodes
import com.brivimex.scanner2.domain.api.model.DeviceInActiveErrorEvent
import com.brivimex.scanner2.domain.api.model.ErrorEvent
import com.brivimex.scanner2.domain.api.model.ExportErrorEvent
import com.brivimex.scanner2.domain.api.model.NetworkErrorEvent
import com.brivimex.scanner2.domain.api.model.ServerErrorEvent
import com.brivimex.scanner2.domain.repository.Repository
import com.brivimex.scanner2.injection.ApplicationContext

import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset

import javax.inject.Inject

import okhttp3.ResponseBody

import retrofit2.HttpException

class ErrorUtils
@Inject constructor(
    private val rxEventBus: RxEventBus,
    @ApplicationContext val context: Context
) {
    // Buffers the entire body, decodes it as UTF-8 and maps it onto resulting with a new Gson. I/O
    // or JSON syntax failures are logged and give null. A null body throws NullPointerException,
    // which these catches do not handle.
    fun <T> responseBodyToObject(responseBody: ResponseBody?, resulting: Class<T>): T? {
        try {
            val source = responseBody!!.source()
            source.request(java.lang.Long.MAX_VALUE)
            // Reading a clone leaves the buffered bytes in place, so the same body can still be
            // read afterwards.
            val resultString = source.buffer().clone().readString(Charset.forName("UTF-8"))
            return Gson().fromJson(resultString, resulting)
        } catch (e: IOException) {
            Log.e("scanner2", "exception", e)
        } catch (e: JsonSyntaxException) {
            Log.e("scanner2", "exception", e)
        }
        return null
    }

    fun onError(throwable: Throwable) {
        onError(throwable, true)
    }

    // sendNetworkEvent only suppresses the NetworkErrorEvent; connectivity failures still fall
    // through and get the generic ErrorEvent at the end.
    fun onError(throwable: Throwable, sendNetworkEvent: Boolean) {
        Log.e("scanner2", "exception", throwable)

        if (throwable is UnknownHostException ||
                throwable is SocketTimeoutException ||
                throwable is ConnectException ||
                throwable is SocketException) {
            if (sendNetworkEvent) {
                rxEventBus.post(NetworkErrorEvent())
            }
        } else if (throwable is HttpException &&
                (throwable.code() == 500 || throwable.code() == 401)) {
            // A null string (no response, no error body, or a failed read) skips this branch and
            // falls through to the generic ErrorEvent.
            val errorString: String? = getErrorString(throwable)

            if (errorString != null) {
                FirebaseCrashlytics.getInstance().log(throwable.message())
                val isDeviceUnlicensed = errorString.contains(ApiCodes.ERROR_DEVICE_WITHOUT_VALID_LICENSE.toString())
                val isDevicePermanentlyDisabled = errorString.contains(ApiCodes.ERROR_DEVICE_PERMANENTLY_DISABLED.toString())

                // These checks run before the general loop below, which would otherwise also match
                // these codes and post only a numbered message. The event flag is true when the
                // permanently-disabled code appears and false when only the unlicensed code does.
                if (isDeviceUnlicensed || isDevicePermanentlyDisabled) {
                    rxEventBus.post(DeviceInActiveErrorEvent(isDevicePermanentlyDisabled))
                    return
                }
                if (errorString.contains(ApiCodes.ERROR_NO_USERNAME_PASS_GIVEN.toString())) {
                    val message: String = getStringFromResource(R.string.error_no_username_pass_given)
                    rxEventBus.post(ServerErrorEvent(message))
                    return
                }
                if (errorString.contains(ApiCodes.ERROR_USER_PASS_INCORRECT.toString())) {
                    val message = getStringFromResource(R.string.error_user_pass_incorrect)
                    rxEventBus.post(ServerErrorEvent(message))
                    return
                }

                // Matching is by substring in ApiCodes declaration order, so the first code whose
                // text appears wins; a body holding two codes reports only the one declared
                // earlier.
                for (apiCode in ApiCodes.values()) {
                    if (errorString.contains(apiCode.toString())) {
                        val message = String.format(getStringFromResource(R.string.error_apicode), apiCode.errorCode)
                        rxEventBus.post(ServerErrorEvent(message))
                        return
                    }
                }
                // No known code was found, so the raw error body itself becomes the user message.
                rxEventBus.post(ServerErrorEvent(errorString))
                return
            }
        }

        // Network errors and unmatched HTTP errors also reach here. One ExportErrorEvent is posted
        // for each ApiCodes entry whose string equals the exception's code, before the generic
        // event.
        if(throwable is Repository.UpdateCreateFailedException){
            for (apiCode in ApiCodes.values()) {
                if (throwable.code == apiCode.toString()) {
                    rxEventBus.post(ExportErrorEvent(throwable.mes))
                    FirebaseCrashlytics.getInstance().log(throwable.mes)
                }
            }
        }
        rxEventBus.post(ErrorEvent(throwable))
    }

    private fun getStringFromResource(id: Int): String {
        return context.getString(id)
    }

    // Uses the same buffering as responseBodyToObject but returns the text; a null response, error
    // body or source gives null.
    private fun getErrorString(exception: HttpException): String? {
        return try {
            val responseBody = exception.response()?.errorBody()
            val source = responseBody?.source()
            source?.request(java.lang.Long.MAX_VALUE)
            source?.buffer()?.clone()?.readString(Charset.forName("UTF-8"))
        } catch (e: IOException) {
            Log.e("scanner2", "exception", e)
            null
        }
    }
}

/**
 * Extension form of the member above with the same behaviour, callable without an ErrorUtils
 * instance.
 */
fun <T> ResponseBody.responseBodyToObject(resulting: Class<T>): T? {
    try {
        val source = this.source()
        source.request(java.lang.Long.MAX_VALUE)
        val resultString = source.buffer().clone().readString(Charset.forName("UTF-8"))
        return Gson().fromJson(resultString, resulting)
    } catch (e: IOException) {
        Log.e("scanner2", "exception", e)
    } catch (e: JsonSyntaxException) {
        Log.e("scanner2", "exception", e)
    }
    return null
}

/*
 * Request body for registering a push token, with JSON field names fixed by Gson's SerializedName.
 * Token and company come from the constructor; app name, version and device UUID are filled when
 * an instance is created, and userIds is always an empty list.
 */
package com.brivimex.scanner2.notifications

import com.google.gson.annotations.SerializedName
import com.brivimex.scanner2.BuildConfig
import com.brivimex.scanner2.utils.Constants
import com.brivimex.scanner2.utils.PreferenceHelper
import com.brivimex.scanner2.utils.SerialUtils

class TokenData(
    @SerializedName(ServerKeys.TOKEN)
    val token: String,

    @SerializedName(ServerKeys.COMPANY)
    val company: String
) {
    object ServerKeys {
        const val TOKEN = "token"
        const val APP = "app"
        const val VERSION = "version"
        const val COMPANY = "company"
        const val DEVICE_UUID = "device_uuid"
        const val USER_IDS = "user_ids"
    }

    @SerializedName(ServerKeys.APP)
    val app = Constants.APP_NAME

    @SerializedName(ServerKeys.VERSION)
    val version = BuildConfig.VERSION_NAME

    @SerializedName(ServerKeys.DEVICE_UUID)
    val deviceUuid = SerialUtils.getUuid()

    @SerializedName(ServerKeys.USER_IDS)
    val userIds = listOf<Int>()

    /**
     * Checks only the string fields for blankness; userIds is not checked.
     */
    fun isValid(): Boolean {
        return token.isNotBlank() && app.isNotBlank() && version.isNotBlank() && company.isNotBlank() && deviceUuid.isNotBlank()
    }

    override fun toString(): String {
        return "{token: $token, app: $app, version: $version, company: $company, device_uuid: $deviceUuid}"
    }

    companion object {
        /**
         * Company is the preferences environment, which hasValidCompany also compares incoming
         * messages against.
         */
        fun create(token: String, preferenceHelper: PreferenceHelper) = TokenData(token, preferenceHelper.environment())
    }
}

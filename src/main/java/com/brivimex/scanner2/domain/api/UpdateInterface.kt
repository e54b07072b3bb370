/*
 * Retrofit update calls, each of which takes its full URL through @Url.
 */
package com.brivimex.scanner2.domain.api

import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface UpdateInterface {

    @GET
    fun getVersion(
            @Url url: String
    ): Flowable<String>

    /**
     * The identifier header makes okClient report read progress for this body when it arrives as
     * application/octet-stream.
     */
    @GET
    fun getNewApk(
            @Header(ApiClient.DOWNLOAD_IDENTIFIER_HEADER) downloadIdentifier: String,
            @Url url: String
    ): Flowable<Response<ResponseBody>>
}

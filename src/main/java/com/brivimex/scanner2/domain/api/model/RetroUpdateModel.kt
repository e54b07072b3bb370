/*
 * Checks a remote plain-text version number against the installed build and downloads the
 * replacement APK into the app's external files directory. The check runs the request on the IO
 * scheduler, handles the reply on the main thread and records the new version in preferences. The
 * download subscribes to the event bus before requesting the APK, forwards that file's progress
 * events to the caller, then streams the response body to disk and emits the written file or an
 * error.
 */
package com.brivimex.scanner2.domain.api.model

import android.content.Context
import android.util.Log

import com.brivimex.scanner2.BuildConfig
import com.brivimex.scanner2.domain.api.UpdateInterface
import com.brivimex.scanner2.injection.ApplicationContext
import com.brivimex.scanner2.utils.DateUtils
import com.brivimex.scanner2.utils.asInt
import com.brivimex.scanner2.utils.isInt
import com.brivimex.scanner2.utils.PreferenceUtils
import com.brivimex.scanner2.utils.RxEventBus

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException

import javax.inject.Inject

import okio.Okio
import retrofit2.HttpException

class RetroUpdateModel @Inject constructor(
        private val updateDao: UpdateInterface,
        private val rxEventBus: RxEventBus,
        private val preferencesUtil: PreferenceUtils,
        @ApplicationContext private val applicationContext: Context
) : UpdateModel {

    override fun checkForUpdate(manual: Boolean): Flowable<Boolean> {
        // The request runs on the IO scheduler, while the concatMap below, and so the preference
        // writes, runs on the main thread.
        return updateDao.getVersion(BuildConfig.UPDATE_CHECK_URL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap { response: String ->
                    val versionInt = if (response.trim().isInt()) {
                        // Trimming lets a reply such as "42\n" parse as 42; anything that is not
                        // an integer falls back to 0, which never outranks a non-negative
                        // installed version code.
                        response.trim().asInt()
                    } else 0
                    // Compare the remote version against the installed version code
                    if (BuildConfig.VERSION_CODE < versionInt) {
                        // Only automatic checks stamp KEY_UPDATED_AT, with the time of
                        // DateUtils.getStartOfDay() as a string; a manual check leaves that
                        // timestamp unchanged.
                        if (!manual) {
                            preferencesUtil.save(PreferenceUtils.KEY_UPDATED_AT, DateUtils.getStartOfDay().time.toString())
                        }
                        // For example, installed code 41 and reply 42 store 42 here and emit true;
                        // a reply of 41 emits false and saves nothing.
                        preferencesUtil.save(PreferenceUtils.KEY_NEW_VERSION, versionInt)
                        Flowable.fromCallable { true }
                    } else {
                        Flowable.fromCallable { false }
                    }
                }
    }

    override fun downloadUpdate(onNext: Consumer<ProgressEvent>, onError: Consumer<Throwable>): Flowable<File> {
        // Subscribed before the request starts, so progress events published on the bus during the
        // download reach the caller on the main thread.
        val disposableDownload = rxEventBus.filteredObservable(ProgressEvent::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Log.d("ProgressEvent", "Received")
                    // The bus can carry events for other downloads; only those tagged with this
                    // APK's name are forwarded.
                    if (it.downloadIdentifier == "scanner2.apk") {
                        onNext.accept(it)
                    }
                }, { throwable: Throwable -> onError.accept(throwable) })

        return updateDao.getNewApk("scanner2.apk", BuildConfig.UPDATE_URL)
                .flatMap { responseBody ->
                    try {
                        // Progress forwarding stops as soon as the response arrives; doFinally
                        // disposes again to cover errors and cancellation that happen before this
                        // point.
                        disposableDownload.dispose()
                        var file: Flowable<File>? = null
                        val path = File(applicationContext.getExternalFilesDir(null), "scanner2.apk")
                        val body = responseBody.body()
                        if (body != null) {
                            // The sink overwrites any earlier download at this path, and use
                            // closes it even if writeAll fails.
                            val sink = Okio.buffer(Okio.sink(path))
                            sink.use { it.writeAll(body.source()) }
                            file = Flowable.just(path)
                        }
                        if (file != null) {
                            return@flatMap file
                        }
                        // A response without a body is reported as an HttpException built from
                        // that response.
                        return@flatMap Flowable.error<File>(HttpException(responseBody))
                    } catch (e: IOException) {
                        // Write failures are emitted as errors instead of being thrown out of
                        // flatMap.
                        return@flatMap Flowable.error<File>(e)
                    }
                }
                .doFinally { disposableDownload.dispose() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}

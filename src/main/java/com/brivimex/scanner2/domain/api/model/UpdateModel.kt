/*
 * Declares the update operations: a check emitting a Boolean, and a download emitting the file
 * while reporting progress and errors through consumers.
 */
package com.brivimex.scanner2.domain.api.model

import io.reactivex.Flowable
import io.reactivex.functions.Consumer

import java.io.File

interface UpdateModel {
    fun checkForUpdate(manual: Boolean): Flowable<Boolean>
    fun downloadUpdate(onNext: Consumer<ProgressEvent>, onError: Consumer<Throwable>): Flowable<File>
}

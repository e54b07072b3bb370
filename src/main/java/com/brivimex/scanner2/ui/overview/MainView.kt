/*
 * Declares what the main screen must offer its presenter: progress and queue views, a logout
 * dialog, update searches by APK version code, a stored file id, permission checks and scan type
 * selection.
 */
package com.brivimex.scanner2.ui.overview

import android.view.View
import com.brivimex.scanner2.ui.MvpView

interface MainView : MvpView {

    fun hideProgressBar()

    fun showProgressBar()

    fun showDeliveryQueueView()

    fun showStockQueueView()

    fun hideQueueViews()

    fun showLogoutDialog()

    fun onButtonClicked(view: View)

    fun getActivity(): MainActivity

    fun getApkVersion(): Int

    fun addEventListeners()

    fun searchForUpdates(manual: Boolean, apkVersionCode: Int)

    fun getFileId(): Int

    fun setFileId(currentFileId: Int)

    fun checkIfPermissionsEnabled(): Boolean

    fun setScanType(index: Int)

    fun setScanType()
}

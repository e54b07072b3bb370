/*
 * Runs a continuous camera barcode scanner and hands each accepted QR or Code 39 result to the
 * injected presenter, then redraws the delivery or stock queue summary that matches the selected
 * scan type. A toolbar spinner picks the scan type and a toggle pauses or resumes the camera.
 * Switching type while entries are queued or a file number is set asks first, then clears both
 * queues. The file number lives in currentFileNumber, is mirrored to the config manager by
 * setFileId and survives recreation through the saved state bundle. Menu items open configuration,
 * log out by wiping all local Realm data, check for updates through a background worker, or show a
 * version dialog.
 */
package com.brivimex.scanner2.ui.overview

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.VIBRATE
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.afollestad.materialdialogs.MaterialDialog
import com.github.angads25.toggle.LabeledSwitch
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.brivimex.scanner2.BuildConfig
import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.AppSingleton
import com.brivimex.scanner2.domain.ConfigManager
import com.brivimex.scanner2.domain.api.model.FileIdChangedEvent
import com.brivimex.scanner2.domain.api.model.RetroUpdateModel
import com.brivimex.scanner2.domain.model.ScanResult
import com.brivimex.scanner2.domain.model.ScanType
import com.brivimex.scanner2.domain.model.StockItem
import com.brivimex.scanner2.ui.BaseActivity
import com.brivimex.scanner2.ui.authentication.AuthenticationActivity
import com.brivimex.scanner2.ui.config.ConfigActivity
import com.brivimex.scanner2.ui.deliveryqueue.DeliveryQueueActivity
import com.brivimex.scanner2.ui.deliveryqueue.StockDeliveryQueueActivity
import com.brivimex.scanner2.utils.CopyUtil
import com.brivimex.scanner2.utils.CrashlyticsHelper
import com.brivimex.scanner2.utils.DateUtils
import com.brivimex.scanner2.utils.ErrorUtils
import com.brivimex.scanner2.utils.PreferenceUtils
import com.brivimex.scanner2.utils.RxEventBus
import com.brivimex.scanner2.utils.SerialUtils
import com.brivimex.scanner2.utils.isInt
import com.brivimex.scanner2.utils.toCurrencyString
import com.brivimex.scanner2.workers.UpdateWorker
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DefaultDecoderFactory

import es.dmoral.toasty.Toasty

import io.reactivex.rxkotlin.plusAssign
import io.realm.Realm

import kotlinx.android.synthetic.main.activity_main.*

import java.io.File
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer

import javax.inject.Inject

/**
 * Any Observable this observer is registered with refreshes both queue views through update. The
 * activity itself is passed to presenter.handle as the third argument for every accepted scan.
 */
class MainActivity @Inject constructor() : BaseActivity(), MainView, Observer,
  MainPresenter.ScanResultHandledCallback {

  companion object {
    val EXIT = "exit"

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP and the standard launch mode, the existing instance and every
     * activity above it are finished, and a fresh instance is created. That new onCreate sees EXIT
     * set to true and finishes at once, which closes the app.
     */
    fun getFinishIntent(context: Context): Intent {
      val intent = Intent(context, MainActivity::class.java)
      intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
      intent.putExtra(EXIT, true)
      return intent
    }

    /**
     * Extra key under which the stock queue screen receives the current file number.
     */
    val CURRENT_FILE_NUMBER_KEY = "current_file_number_key"
    val KEY_UPDATED_AT = "updated_at"
  }

  @Inject
  lateinit var errorUtils: ErrorUtils

  @Inject
  lateinit var configManager: ConfigManager

  @Inject
  lateinit var rxEventBus: RxEventBus

  @Inject
  lateinit var retroUpdateModel: RetroUpdateModel

  @Inject
  lateinit var presenter: MainPresenter

  private var scannerToggle: LabeledSwitch? = null
  private var scanTypeAdapter: ArrayAdapter<ScanType>? = null
  private var scanTypeSpinner: Spinner? = null
  /**
   * Zero means no active file. Every non-zero value is shown in tvFileId and stored through the
   * config manager by setFileId.
   */
  var currentFileNumber = 0
  /**
   * Opened when the activity is constructed and closed and cleared in onDestroy.
   */
  var realm: Realm? = Realm.getDefaultInstance()
  /**
   * Time in milliseconds of the last scan that passed the scanInterval throttle. Rejected scans
   * leave it unchanged.
   */
  private var lastTimeStamp: Long = 0
  private var isPermissionGranted = false
  private var beepManager: BeepManager? = null
  private var preferenceUtils: PreferenceUtils? = null
  var serialUtil = SerialUtils()
  /**
   * Bundle keys shared by onSaveInstanceState, onCreate and onRestoreInstanceState, so all three
   * must use the same strings.
   */
  private val _isScannerOnBoolKey = "isScannerOn"
  private val _isPermissionGrantedBoolKey = "isPermissionGranted"
  private val _currentFileNumberIntKey = "currentFileNumber"
  /**
   * Follows the toolbar toggle; onResume reads it to decide between resuming and pausing the
   * camera.
   */
  private var isScannerOn = true
  /**
   * Minimum gap in milliseconds between two accepted scans.
   */
  private val scanInterval = 3000

  /**
   * Uses the URL preference from the singleton's config manager when both exist, otherwise the
   * built-in default, before initialising crash reporting.
   */
  private fun initCrashlytics() {
    val appSingleton = AppSingleton.getInstance()
    var url = "https://test.server.example/api/v3/"

    if (appSingleton != null) {
      if (appSingleton.configManager?.urlPref != null) {
        url = appSingleton.configManager!!.urlPref!!
      }
    }

    CrashlyticsHelper.init(url)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    if (savedInstanceState != null) {
      isPermissionGranted = savedInstanceState.getBoolean(_isPermissionGrantedBoolKey)
      isScannerOn = savedInstanceState.getBoolean(_isScannerOnBoolKey)
      currentFileNumber = savedInstanceState.getInt(_currentFileNumberIntKey)
    }

    setContentView(R.layout.activity_main)
    // Started by closeApplication: the app closes instead of showing the main screen again.
    if (intent.getBooleanExtra(EXIT, false)) {
      finish()
      return
    }
    // Injection has to come before the first use of presenter, configManager or rxEventBus below.
    // The EXIT branch returns before this point, so those fields can still be uninitialised in
    // onDestroy.
    activityComponent.inject(this)
    presenter.attachView(this)
    beepManager = BeepManager(this)
    preferenceUtils = PreferenceUtils(this)

    // Only QR and Code 39 are decoded, so other formats never reach barcodeCallback. Set even
    // while the scanner is off, so switching it on later reports codes.
    this.barcode_scanner.decodeContinuous(barcodeCallback)
    val formats = ArrayList<BarcodeFormat>()
    formats.add(BarcodeFormat.QR_CODE)
    formats.add(BarcodeFormat.CODE_39)
    this.barcode_scanner.barcodeView.decoderFactory = DefaultDecoderFactory(formats)

    initCrashlytics()
    // Replaces any number restored from the bundle with the file id stored in the config manager,
    // and sets the label and clear button to match.
    setFileId(configManager.currentFileId)

    if (currentFileNumber != 0) {
      this.tvFileId.visibility = View.VISIBLE
      this.tvFileId.text = String.format(getString(R.string.current_file), currentFileNumber)
      this.ibClearFileId.visibility = View.VISIBLE
    } else {
      this.tvFileId.visibility = View.INVISIBLE
      this.ibClearFileId.visibility = View.INVISIBLE
    }

    // Pins the scanner's status text to the top centre of its frame.
    barcode_scanner.statusView.layoutParams =
      FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
      }

    addListeners()
    addEventListeners()

    // The spinner does not exist until the options menu is built, so only the stock queue is drawn
    // here. The scan-type views are set once the spinner reports its selection.
    updateStockQueueView()
  }

  override fun onDestroy() {
    super.onDestroy()
    this.barcode_scanner.pause()
    // The isInitialized check covers the EXIT path, where onCreate finishes before injection.
    if (::presenter.isInitialized) presenter.detachView()
    realm?.close()
    realm = null
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)

    outState.putBoolean(_isScannerOnBoolKey, isScannerOn)
    outState.putBoolean(_isPermissionGrantedBoolKey, isPermissionGranted)
    outState.putInt(_currentFileNumberIntKey, currentFileNumber)
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)

    isScannerOn = savedInstanceState.getBoolean(_isScannerOnBoolKey)
    isPermissionGranted = savedInstanceState.getBoolean(_isPermissionGrantedBoolKey)
    currentFileNumber = savedInstanceState.getInt(_currentFileNumberIntKey)
  }

  /**
   * Posts to the UI thread, so callers on other threads can use it. The dialog is kept in the
   * inherited alertDialog field.
   */
  override fun displayErrorDialog(message: String) {
    this.runOnUiThread {
      val builder = AlertDialog.Builder(this)
      builder.setMessage(message)

      builder.setPositiveButton(R.string.button_ok, null)
      alertDialog = builder.create()
      alertDialog!!.show()
    }
  }

  override fun update(o: Observable?, obj: Any?) {
    updateDeliveryQueueView()
    updateStockQueueView()
  }

  /**
   * Reports true only when camera, phone-state and vibrate are all granted, and caches that answer
   * in isPermissionGranted.
   */
  override fun checkIfPermissionsEnabled(): Boolean {
    val hasCamera = ContextCompat.checkSelfPermission(applicationContext, CAMERA) == PackageManager.PERMISSION_GRANTED
    val hasPhoneStatePermission = ContextCompat.checkSelfPermission(
      applicationContext,
      READ_PHONE_STATE
    ) == PackageManager.PERMISSION_GRANTED
    val hasVibratePermission = ContextCompat.checkSelfPermission(
      applicationContext,
      VIBRATE
    ) == PackageManager.PERMISSION_GRANTED
    isPermissionGranted = hasCamera && hasPhoneStatePermission && hasVibratePermission

    return isPermissionGranted
  }

  /**
   * The scan-type spinner and the scanner toggle are action views of menu items, so they exist
   * only after this runs. Until then setScanType() does nothing.
   */
  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.main_menu, menu)
    val spinnerItem = menu!!.findItem(R.id.spinner_scan_type)
    scanTypeSpinner = spinnerItem.actionView as Spinner

    val switchMenuItem = menu.findItem(R.id.action_toggle_scanner)
    scannerToggle = switchMenuItem.actionView as LabeledSwitch
    scannerToggle!!.isOn = isScannerOn
    scanTypeAdapter = ArrayAdapter(this, R.layout.spinner_item, presenter.getScanTypes())
    scanTypeAdapter!!.setDropDownViewResource(R.layout.spinner_item)

    scanTypeSpinner!!.adapter = scanTypeAdapter

    scanTypeSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
        (adapterView.getChildAt(0) as TextView).setTextColor(Color.WHITE)
        // A prompt is needed only when the choice differs from the presenter's current type and
        // either deliveries are queued or a file number is set. Example: current index 0, user
        // picks 1 with totalInQueue 3. Yes clears both queues and the file number, redraws, and
        // applies 1. No puts the spinner back on 0.
        if ((i != presenter.getSelectedScanTypeIndex() && presenter.totalInQueue > 0)
          || (i != presenter.getSelectedScanTypeIndex() && currentFileNumber != 0)
        ) {
          displayPromptDialog(
            getString(R.string.prompt_switch_type_with_queue),
            getString(R.string.button_yes),
            getString(R.string.button_no),
            { _, _ ->
              presenter.removeAllDeliveriesFromQueue()
              presenter.removeAllStockDeliveriesFromQueue()
              setFileId(0)
              updateDeliveryQueueView()
              updateStockQueueView()
              setScanType(i)
            },
            { _, _ -> scanTypeSpinner!!.setSelection(presenter.getSelectedScanTypeIndex()) }
          )
        } else {
          setScanType(i)
        }
      }

      override fun onNothingSelected(adapterView: AdapterView<*>) {
        // Do nothing
      }
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      scanTypeSpinner!!.setPopupBackgroundResource(android.R.color.white)
    }

    // When the listener fires for this position, i equals the presenter's index, so it goes
    // straight to setScanType without prompting.
    scanTypeSpinner!!.setSelection(presenter.getSelectedScanTypeIndex())

    // The lambda parameter shadows the field, so the field is written through this. It is saved
    // across recreation and read again in onResume.
    scannerToggle!!.setOnToggledListener { _, isScannerOn ->
      if (isScannerOn) {
        this.isScannerOn = true

        barcode_scanner?.resume()
      } else {
        this.isScannerOn = false

        barcode_scanner?.pause()
      }
    }

    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.menu_config -> {
        startActivity(Intent(this, ConfigActivity::class.java))

        super.onOptionsItemSelected(item)
      }
      R.id.menu_logout -> {
        showLogoutDialog()

        super.onOptionsItemSelected(item)
      }
      R.id.menu_search_for_updates -> {
        searchForUpdates(true, getApkVersion())

        super.onOptionsItemSelected(item)
      }
      // Consumes the version-info item directly; the other branches still pass the item to the
      // superclass.
      R.id.btnVersionInfo -> {
        showVersionInfo()
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  /**
   * Reads the downloaded update APK from the app's external files directory. Returns -1 when no
   * file exists, 0 when the file cannot be parsed or no package manager is available, and
   * otherwise its versionCode.
   */
  override fun getApkVersion(): Int {
    val apk = File(getExternalFilesDir(null), "scanner2.apk")

    return if (apk.exists()) {
      this.packageManager?.let { pm ->
        val pi = pm.getPackageArchiveInfo(apk.absolutePath, 0) ?: return@let 0

        pi.versionCode
      } ?: 0
    } else {
      -1
    }
  }

  override fun onResume() {
    super.onResume()

    // Keeps the camera paused after a resume when the user switched scanning off.
    if (!isScannerOn) {
      barcode_scanner.pause()
    } else {
      barcode_scanner.resume()
    }

    setScanType()
    presenter.resumed()
  }

  override fun onPause() {
    super.onPause()

    barcode_scanner?.pause()
    presenter.paused()
  }

  /**
   * An automatic check runs only when the stored KEY_UPDATED_AT value, default "0", equals
   * DateUtils.releaseDate for today; a manual check always runs.
   */
  override fun searchForUpdates(manualCheck: Boolean, apkVersionCode: Int) {
    if (preferenceUtils!!.load(PreferenceUtils.KEY_UPDATED_AT, "0") == DateUtils.releaseDate(Date()) || manualCheck) {
      disposables += retroUpdateModel.checkForUpdate(manualCheck)
        .subscribe({ result ->
          if (result) {
            val latestVersion = preferenceUtils!!.load(PreferenceUtils.KEY_NEW_VERSION, -1)

            // Example: stored KEY_NEW_VERSION 42 and an APK of version 42 gives true. If either
            // value is -1, the result is false.
            val alreadyDownloaded = latestVersion != -1 && apkVersionCode != -1 && latestVersion == apkVersionCode

            // An automatic check stays silent unless the APK is already present, while a manual
            // check always tells the user something.
            if (manualCheck && !alreadyDownloaded) {
              displayMessage(getString(R.string.update_download_start))
            } else if (alreadyDownloaded) {
              displayMessage(getString(R.string.update_download_already_downloaded))
            }

            // Start the background work
            val workRequest = OneTimeWorkRequest.Builder(UpdateWorker::class.java)
            val inputData = Data.Builder()
            inputData.putBoolean("alreadyDownloaded", alreadyDownloaded)
            workRequest.setInputData(inputData.build())
            WorkManager.getInstance().enqueue(workRequest.build())
          } else if (manualCheck) {
            displayMessage(getString(R.string.update_none_available))
          }
        }, { error ->
          if (manualCheck) {
            errorUtils.onError(error)
          } else {
            errorUtils.onError(error, false)
          }
        })
    }
  }

  override fun getFileId(): Int {
    return this.currentFileNumber
  }

  /**
   * Zero clears the label, hides the clear button and removes the stored id. Any other value is
   * formatted into R.string.current_file and saved as the config manager's currentFileId.
   */
  override fun setFileId(fileId: Int) {
    this.currentFileNumber = fileId
    if (fileId == 0) {
      this.tvFileId.text = ""
      this.tvFileId.visibility = View.INVISIBLE
      this.ibClearFileId.visibility = View.INVISIBLE
      this.configManager.clearCurrentFileId()
    } else {
      this.tvFileId.text = String.format(this.getString(R.string.current_file), currentFileNumber)
      this.tvFileId.visibility = View.VISIBLE
      this.ibClearFileId.visibility = View.VISIBLE
      this.configManager.currentFileId = fileId
    }
  }

  override fun setScanType() {
    if (scanTypeSpinner != null) {
      // ArrayAdapter reports each item's id as its position, so selectedItemId serves as the
      // selected position.
      this.setScanType(scanTypeSpinner!!.selectedItemId.toInt())
    }
  }

  /**
   * The position must be valid for the spinner's adapter and the item's name must be non-null. The
   * presenter resolves the name, and the branch below uses the presenter's resulting
   * selectedScanType.
   */
  override fun setScanType(position: Int) {
    val scanType = scanTypeSpinner!!.getItemAtPosition(position) as ScanType
    val scanTypeName = scanType.name!!

    presenter.setSelectedScanType(scanTypeName)

    when (presenter.selectedScanType) {
      ScanType.DEFAULT -> {
        this.ibClearFileId.visibility = View.INVISIBLE
        this.ibEnterFileId.visibility = View.INVISIBLE

        hideQueueViews()
      }

      // The file type is the only one with file-number controls and the stock queue. The clear
      // button appears only while a file number is set.
      ScanType.FILE -> {
        if (currentFileNumber != 0) {
          this.ibClearFileId.visibility = View.VISIBLE
        } else {
          this.ibClearFileId.visibility = View.GONE
        }

        this.ibEnterFileId.visibility = View.VISIBLE

        showStockQueueView()
        updateStockQueueView()
      }

      else -> {
        this.ibClearFileId.visibility = View.INVISIBLE
        this.ibEnterFileId.visibility = View.INVISIBLE

        showDeliveryQueueView()
        updateDeliveryQueueView()
      }
    }
  }

  override fun onButtonClicked(v: View) {
    when (v.id) {
      R.id.button_delivery_wachtrij_bekijken -> {
        val listIntent = Intent(this, DeliveryQueueActivity::class.java)
        startActivity(listIntent)
      }
      R.id.button_stock_item_wachtrij_bekijken -> {
        val listIntent = Intent(this, StockDeliveryQueueActivity::class.java)
        // The stock queue screen receives the current file number under CURRENT_FILE_NUMBER_KEY.
        listIntent.putExtra(
          CURRENT_FILE_NUMBER_KEY,
          currentFileNumber
        )
        startActivity(listIntent)
      }
    }
  }

  override fun addListeners() {
    // One EditText is created here and reused every time the file-id dialog opens. Its margins are
    // in pixels.
    val fileId = EditText(this)
    val lp = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    )

    lp.setMargins(8, 0, 8, 0)
    fileId.layoutParams = lp

    // Confirming clears the file number, empties the stock queue and redraws it.
    ibClearFileId.setOnClickListener {
      displayPromptDialog(
        getString(R.string.prompt_clear_active_file),
        getString(R.string.button_yes),
        getString(R.string.button_no),
        { _, _ ->
          setFileId(0)
          presenter.removeAllStockDeliveriesFromQueue()
          updateStockQueueView()
          displayMessage(getString(R.string.file_number_cleared))
        },
        { _, _ -> }
      )
    }

    ibEnterFileId.setOnClickListener {
      displayInputDialog(
        InputType.TYPE_CLASS_NUMBER, fileId,
        getString(R.string.msg_enter_file_id),
        getString(R.string.button_enter),
        getString(R.string.button_cancel),
        { _, _ ->
          if (fileId.text.toString() != "" && fileId.text.toString().isInt()) {
            presenter.setFileId(fileId.text.toString().toInt())
            presenter.setSelectedScanType(ScanType.FILE)
          } else {
            Toasty.error(this, getString(R.string.error_string_empty)).show()
          }
        },
        { _, _ -> }
      )
    }
  }

  override fun addEventListeners() {
    // Each FileIdChangedEvent from the bus sets the shown file number and hides the progress bar.
    // The subscription is kept in the inherited disposables.
    disposables += rxEventBus.filteredObservable(FileIdChangedEvent::class.java)
      .subscribe { event ->
        setFileId(event.fileId)
        hideProgressBar()
      }
  }

  override fun showProgressBar() {
    this.llProgressBar.visibility = View.VISIBLE
  }

  override fun hideProgressBar() {
    this.llProgressBar.visibility = View.INVISIBLE
  }

  /**
   * Hides both queues and both last-scanned panels; the default scan type uses this.
   */
  override fun hideQueueViews() {
    this.delivery_queue_view?.visibility = View.GONE
    this.stock_item_queue_view?.visibility = View.GONE
    this.llScannedDelivery.visibility = View.GONE
    this.llScannedStockItem.visibility = View.GONE
  }

  override fun showDeliveryQueueView() {
    this.delivery_queue_view?.visibility = View.VISIBLE
    this.stock_item_queue_view?.visibility = View.GONE
    this.llScannedStockItem.visibility = View.GONE
  }

  override fun onScanTypeAdded(scanType: ScanType) {
    displayMessage(getString(R.string.msg_added_scan_type))
    hideProgressBar()
  }

  override fun onScanTypeExists() {
    displayMessage(getString(R.string.msg_scan_type_exists))
  }

  /**
   * In portrait the scanner view is aligned to the parent's bottom before the queue details are
   * filled in.
   */
  override fun updateDeliveryQueueView() {
    if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
      val params = (barcode_scanner?.layoutParams as RelativeLayout.LayoutParams)
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
      barcode_scanner?.layoutParams = params
    }

    var lastDelivery: ScanResult? = null

    // The last-scanned panel is shown when the queue list is non-empty, then hidden again below if
    // no last delivery can be read.
    if (!presenter.getDeliveryQueueAsList().isEmpty()) {
      this.llScannedDelivery.visibility = View.VISIBLE
    }

    if (presenter.deliveries != null && !presenter.deliveries!!.isEmpty()) {
      lastDelivery = presenter.lastInQueue
    }

    if (lastDelivery != null) {
      this.tvDeliveryOrderNumber?.text = lastDelivery.orderNr
      this.tvDeliveryCustomerNr?.text = lastDelivery.customerNr.toString()
      this.tvDeliveryAmount?.text = lastDelivery.amount.toString()
      this.tvDeliveryReference?.text = lastDelivery.reference
      // The price of the last delivery must be non-null here.
      this.tvDeliveryPrice?.text = lastDelivery.price!!.toCurrencyString(this)
    } else {
      this.llScannedDelivery.visibility = View.GONE
    }

    // Example: totalInQueue 3 gives "3 " followed by the items-in-queue text.
    val totalString = "${presenter.totalInQueue} ${getString(R.string.text_items_in_queue)}"
    this.scanned_delivery_total?.text = totalString
    this.scanned_delivery_total?.visibility = View.VISIBLE

    hideProgressBar()
  }

  override fun showStockQueueView() {
    this.stock_item_queue_view?.visibility = View.VISIBLE
    this.delivery_queue_view?.visibility = View.GONE
    this.llScannedDelivery.visibility = View.GONE
  }

  /**
   * Yes wipes local data through logout and then opens the authentication screen.
   */
  override fun showLogoutDialog() {
    displayPromptDialog(
      getString(R.string.dialog_log_out),
      getString(R.string.button_yes),
      getString(R.string.button_no),
      { _, _ ->
        logout()
        startActivity(Intent(this, AuthenticationActivity::class.java))
      },
      { dialog, _ -> dialog.dismiss() }
    )
  }

  /**
   * Clears the config, resets the file number and deletes every Realm object in a single
   * transaction on its own instance, which it closes.
   */
  private fun logout() {
    configManager.clearConfig()
    currentFileNumber = 0

    val realm = Realm.getDefaultInstance()
    realm.executeTransaction { realm1 -> realm1.deleteAll() }
    realm.close()
  }

  override fun updateStockQueueView() {
    if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
      val params = (barcode_scanner?.layoutParams as RelativeLayout.LayoutParams)
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
      barcode_scanner?.layoutParams = params
    }

    var stockItem: StockItem? = null

    if (!presenter.getStockDeliveryQueueAsList().isEmpty()) {
      this.llScannedStockItem.visibility = View.VISIBLE
    }

    if (presenter.stockDeliveries != null && !presenter.stockDeliveries!!.isEmpty()) {
      stockItem = presenter.lastInStockQueue
    }

    if (stockItem != null) {
      this.tvStockItemNumber?.text = stockItem.number
      this.tvStockItemAmount?.text = stockItem.amount.toString()
      this.tvStockItemDescription?.text = stockItem.descr

      // Make, model and storage rows are optional and collapse when the value is null.
      if (stockItem.make != null) {
        this.tvStockItemMake?.text = stockItem.make!!.name
        this.trStockItemMake?.visibility = View.VISIBLE
      } else {
        this.trStockItemMake?.visibility = View.GONE
      }

      if (stockItem.model != null) {
        this.tvStockItemModel?.text = stockItem.model!!.name
        this.trStockItemModel?.visibility = View.VISIBLE
      } else {
        this.trStockItemModel?.visibility = View.GONE
      }

      if (stockItem.storage != null) {
        this.tvStockItemStorage?.text = stockItem.storage.toString()
        this.trStockItemStorage?.visibility = View.VISIBLE
      } else {
        this.trStockItemStorage?.visibility = View.GONE
      }

      // The listeners are bound again on every refresh to the item currently shown, so the minus
      // and plus buttons act on the last stock item.
      this.ivDecrease?.setOnClickListener {
        decreaseAmount(stockItem.number)
      }

      this.ivIncrease?.setOnClickListener {
        increaseAmount(stockItem.number)
      }
    } else {
      this.llScannedStockItem.visibility = View.GONE
    }

    val totalString = "${presenter.totalInStockQueue} ${getString(R.string.text_items_in_queue)}"
    this.scanned_stock_item_total?.text = totalString
    this.scanned_stock_item_total?.visibility = View.VISIBLE
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    // The scanner view gets the key event first; only events it does not consume reach the default
    // handling.
    return this.barcode_scanner?.onKeyDown(keyCode, event)!! || super.onKeyDown(keyCode, event)
  }

  /**
   * Empties the scanner's status text. The barcode callback posts it with a delay after each
   * accepted scan.
   */
  private val clearStatusTask =
    Runnable { barcode_scanner.setStatusText("") }

  /**
   * The amount > 0 filter keeps the count at zero or above. Example: amount 1 becomes 0, and a
   * further tap finds no match and changes nothing. The label is updated inside the transaction
   * with the new value.
   */
  private fun decreaseAmount(number: String) {
    val realm = Realm.getDefaultInstance()
    realm.executeTransaction {
      val stockItem = it
        .where(StockItem::class.java)
        .equalTo("number", number)
        .greaterThan("amount", 0)
        .findFirst()
        ?: return@executeTransaction

      stockItem.amount = stockItem.amount - 1

      it.insertOrUpdate(stockItem)

      this.tvStockItemAmount?.text = stockItem.amount.toString()
    }
    realm.close()
  }

  /**
   * The lessThan Int.MAX_VALUE filter means the increment cannot overflow; an item already at the
   * maximum is not matched.
   */
  private fun increaseAmount(number: String) {
    val realm = Realm.getDefaultInstance()
    realm.executeTransaction {
      val stockItem = it
        .where(StockItem::class.java)
        .equalTo("number", number)
        .lessThan("amount", Int.MAX_VALUE)
        .findFirst()
        ?: return@executeTransaction

      stockItem.amount = stockItem.amount + 1

      it.insertOrUpdate(stockItem)

      this.tvStockItemAmount?.text = stockItem.amount.toString()
    }
    realm.close()
  }

  private val barcodeCallback: BarcodeCallback = object : BarcodeCallback {
    override fun barcodeResult(result: BarcodeResult) {
      // Null or empty decode results are dropped before the throttle, so they do not reset
      // lastTimeStamp.
      val resultString = result.text ?: return

      if (resultString.isEmpty()) {
        return
      }

      val currentTimestamp = System.currentTimeMillis()

      // Example: last accepted scan at 10000 ms and this one at 12500 ms gives 2500, below 3000,
      // so it is dropped. The next scan is measured against 10000 again.
      if ((currentTimestamp - lastTimeStamp) < scanInterval) {
        return
      }

      lastTimeStamp = currentTimestamp

      // Removing the pending task first restarts the 4000 ms timer, so the status clears 4 seconds
      // after the latest accepted scan.
      barcode_scanner?.removeCallbacks(clearStatusTask)
      barcode_scanner?.postDelayed(clearStatusTask, 4000)

      // Beep and vibration are switched on before every accepted scan, whatever the manager's
      // previous settings.
      beepManager!!.setBeepEnabled(true)
      beepManager!!.setVibrateEnabled(true)
      beepManager!!.playBeepSoundAndVibrate()
      Log.d(
        "test", "gescand resultaat: " + result.text
      )
      presenter.handle(result.text, result.barcodeFormat, this@MainActivity)
      // The presenter's cached queues are reloaded after handling, so the redraw below shows the
      // result of this scan.
      presenter.deliveries = presenter.getDeliveryQueue()
      presenter.stockDeliveries = presenter.getStockDeliveryQueue()

      if (presenter.selectedScanType == ScanType.FILE) {
        updateStockQueueView()
      } else {
        updateDeliveryQueueView()
      }
    }

    override fun possibleResultPoints(mutableList: MutableList<ResultPoint>) {}
  }

  /**
   * A blank serial is shown as the not-available text. Local and develop builds also show the
   * server host.
   */
  private fun showVersionInfo() {
    val serial = serialUtil.getSerial()
    val osVersion = Build.VERSION.RELEASE

    val serialText = if (serial == "") {
      getString(R.string.serial_no_not_available)
    } else {
      serial
    }

    val dialogView = LayoutInflater.from(this).inflate(
      R.layout.dialog_version_info,
      rootMainActivity,
      false
    )

    dialogView.findViewById<TextView>(R.id.title).setText(R.string.version_info)
    var versionString = String.format(
      getString(R.string.version_info_content),
      BuildConfig.VERSION_NAME,
      serialText,
      SerialUtils.getUuid(),
      osVersion,
      Locale.getDefault().toString()
    )

    if (BuildConfig.BUILD_TYPE == "local" || BuildConfig.BUILD_TYPE == "develop") {
      var url = "https://test.server.example/api/v3/"
      if (preferenceUtils != null) {
        url = preferenceUtils!!.load(PreferenceUtils.KEY_DB_URL, url) ?: url
      }
      val splitUrl = url.split("/")

      val urlLabel = if (splitUrl.size >= 3) splitUrl[2] else splitUrl[splitUrl.size - 1]

      versionString = String.format(
        getString(R.string.version_info_content_dev),
        BuildConfig.VERSION_NAME,
        serialText,
        SerialUtils.getUuid(),
        osVersion,
        Locale.getDefault().toString(),
        urlLabel
      )
    }

    dialogView.findViewById<TextView>(R.id.body).text = versionString

    // Tapping the body copies the whole version text under the version-info label.
    dialogView.findViewById<TextView>(R.id.body).setOnClickListener {
      CopyUtil.copyString(
        versionString,
        getString(R.string.version_info),
        this@MainActivity
      )
    }

    MaterialDialog.Builder(this)
      .customView(dialogView, false)
      .positiveText(R.string.OK)
      .neutralText(R.string.force_update)
      .onNeutral { _, _ ->
        val workRequest = OneTimeWorkRequest.Builder(UpdateWorker::class.java)
        val inputData = Data.Builder()
        inputData.putBoolean("alreadyDownloaded", false)
        workRequest.setInputData(inputData.build())
        WorkManager.getInstance().enqueue(workRequest.build())
      }
      .show()
  }

  /**
   * Returns this instance itself, typed as MainActivity.
   */
  override fun getActivity(): MainActivity {
    return this
  }
}

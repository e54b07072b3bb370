/*
 * MainPresenter turns scanned barcode text into entries in two local Realm queues, deliveries and
 * stock items, and feeds the main screen's queue counts and lists. handle builds a ScanResult,
 * either from JSON content or from the selected scan type and barcode format, and then dispatches
 * on its qrType to a file lookup, a delivery insert, a scan type registration or a stock item
 * lookup. File and stock lookups are Rx queries held in a CompositeDisposable that detachView
 * clears, and results go back through the view or a ScanResultHandledCallback. Deliveries and
 * stock items follow the same duplicate rule: a new key is inserted, and an existing key opens a
 * dialog that can raise the stored amount. attachView must run before any scan is handled, because
 * several paths dereference context with !!.
 */
package com.brivimex.scanner2.ui.overview

import android.content.Context
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.brivimex.atelier.data.api.ApiStatuses
import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.ConfigManager
import com.brivimex.scanner2.domain.DEFAULT_DELIVERY_REGEX
import com.brivimex.scanner2.domain.FILE_ID_REGEX
import com.brivimex.scanner2.domain.ScanTypeManager
import com.brivimex.scanner2.domain.api.model.FileIdChangedEvent
import com.brivimex.scanner2.domain.api.repository.FileRetroRepository
import com.brivimex.scanner2.domain.api.repository.StockItemRetroRepository
import com.brivimex.scanner2.domain.model.ApiResponse
import com.brivimex.scanner2.domain.model.ScanResult
import com.brivimex.scanner2.domain.model.ScanType
import com.brivimex.scanner2.domain.model.StockItem
import com.brivimex.scanner2.domain.repository.FileRepository
import com.brivimex.scanner2.domain.repository.StockItemRepository
import com.brivimex.scanner2.domain.repository.specification.FileById
import com.brivimex.scanner2.domain.repository.specification.StockItemByNumber
import com.brivimex.scanner2.injection.ConfigPersistent
import com.brivimex.scanner2.ui.BasePresenter
import com.brivimex.scanner2.utils.ErrorUtils
import com.brivimex.scanner2.utils.RxEventBus
import com.brivimex.scanner2.utils.Util
import com.brivimex.scanner2.utils.translateBarcodeContentRegex
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.realm.OrderedRealmCollection
import io.realm.Realm
import javax.inject.Inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Besides presenting MainView, the class is a Retrofit Callback<ApiResponse> whose results are
 * shown only as toasts in onResponse and onFailure.
 */
@ConfigPersistent
class MainPresenter @Inject constructor(private var configManager: ConfigManager,
                                 private var scanTypeManager: ScanTypeManager,
                                 rxEventBus: RxEventBus)
    : BasePresenter<MainView>(rxEventBus), Callback<ApiResponse> {

    /**
     * This injected field is separate from the constructor's rxEventBus parameter, which goes only
     * to BasePresenter; setFileId posts through this field.
     */
    @Inject
    lateinit var rxEventBus: RxEventBus

    @Inject
    lateinit var errorUtils: ErrorUtils

    @Inject
    lateinit var fileRepository: FileRepository

    @Inject
    lateinit var stockItemRepository: StockItemRepository

    @Inject
    lateinit var fileRetroRepository: FileRetroRepository

    @Inject
    lateinit var stockItemRetroRepository: StockItemRetroRepository

    /**
     * Null until attachView; every getString through context uses !!, so a scan handled before
     * attach throws.
     */
    var context: Context? = null

    /**
     * Many methods below replace this with a fresh Realm.getDefaultInstance(), so it holds
     * whichever instance was fetched last.
     */
    var realm: Realm = Realm.getDefaultInstance()

    /**
     * Both queues are filled at construction and reassigned after writes; totalInQueue,
     * lastInQueue and totalInStockQueue read these fields rather than querying again.
     */
    var deliveries : OrderedRealmCollection<ScanResult>? = getDeliveryQueue()
    var stockDeliveries : OrderedRealmCollection<StockItem>? = getStockDeliveryQueue()

    private var subscriptions: CompositeDisposable = CompositeDisposable()

    override fun attachView(mvpView: MainView) {
        super.attachView(mvpView)

        context = mvpView.applicationContext()
    }

    override fun detachView() {
        super.detachView()
        // Pending lookups end with the view, so their callbacks never reach a gone screen.
        subscriptions.clear()
    }

    /**
     * Looks up a file by id on the server; on success it stores the first returned file locally
     * and announces its id on the event bus. doOnError hides the progress bar before errorUtils
     * handles the error, and the not-found branch hides it too.
     */
    fun setFileId(fileId: Int) {
        subscriptions += fileRetroRepository
                .query(FileById(fileId))
                .doOnError({ _ -> view.hideProgressBar() })
                .subscribe({
                    // Success needs both an OK status string and at least one file, since the next
                    // lines read file[0].
                    if (it.status == ApiStatuses.OK.toString() && !it.file.isEmpty()) {
                        fileRepository.add(it.file[0]).subscribe()
                        val id = it.file[0].fileId

                        rxEventBus.post(FileIdChangedEvent(id))
                    }
                    else {
                        view.hideProgressBar()
                        view.showErrorMessage(context!!.getString(R.string.error_file_not_found))
                    }
                }, { e -> errorUtils.onError(e) })
    }

    /**
     * Works in two stages: it sets qrType and regex on a ScanResult, then routes on qrType. The
     * progress bar is shown first and each route hides it, and any exception in either stage
     * reaches callback.displayErrorDialog with its message or a generic API error text.
     */
    fun handle(scanContent: String, barcodeFormat: BarcodeFormat, callback: ScanResultHandledCallback) {
        try {
            view.showProgressBar()

            var result = ScanResult(scanContent)

            val gson = Gson()

            // Create the scanresult based on the scanType chosen
            if (!Util.isJSON(scanContent)) {
                // The display name is matched against the ScanType.DEFAULT constant and the
                // localized file string; every other name is treated as a custom delivery type
                // that uses its own regex.
                when (scanTypeManager.selectedScanType!!.displayName) {
                    ScanType.DEFAULT -> {
                        result.qrType = ScanResult.DELIVERY
                        result.regex = DEFAULT_DELIVERY_REGEX

                        // Runs after qrType and regex are set, so it sees DEFAULT_DELIVERY_REGEX
                        // on result.
                        result.translateBarcodeContentRegex(scanTypeManager.selectedScanType!!, context!!)
                    }
                    view.getString(R.string.file) -> {
                        // QR codes are always file ids here. For CODE_39 with no open file
                        // (getFileId() == 0), "1234" parses and becomes FILE_ID, while "AB12"
                        // fails toInt and becomes DELIVERY_STOCK. With a file open, every CODE_39
                        // scan is DELIVERY_STOCK, and other formats keep whatever qrType the
                        // constructor set.
                        if (barcodeFormat == BarcodeFormat.QR_CODE) {
                            result.qrType = ScanResult.FILE_ID
                            result.regex = FILE_ID_REGEX
                        } else if (barcodeFormat == BarcodeFormat.CODE_39) {
                            when (view.getFileId()) {
                                0 -> {
                                    try {
                                        // The parsed value is thrown away; this is only a numeric
                                        // test, and handleFileId parses the text again.
                                        scanContent.toInt()

                                        result.qrType = ScanResult.FILE_ID
                                        result.regex = FILE_ID_REGEX
                                    } catch (e: NumberFormatException) {
                                        result.qrType = ScanResult.DELIVERY_STOCK
                                        result.regex = ""
                                    }
                                }

                                else -> {
                                    result.qrType = ScanResult.DELIVERY_STOCK
                                    result.regex = ""
                                }
                            }
                        }
                    }
                    else -> {
                        result.qrType = ScanResult.DELIVERY
                        result.regex = scanTypeManager.selectedScanType!!.regex
                        result.translateBarcodeContentRegex(scanTypeManager.selectedScanType!!, context!!)
                    }
                }
            }
            else {
                // JSON content skips the scan type entirely: qrType and the other fields come from
                // the JSON, and the raw JSON text becomes barcodeContents, which is the duplicate
                // key in addDelivery.
                result = gson.fromJson(scanContent, ScanResult::class.java)
                result.barcodeContents = scanContent
            }

            // Each route returns, so the unknown-type message is shown only when qrType matches
            // none of the four constants.
            when (result.qrType) {
                ScanResult.FILE_ID -> {
                    handleFileId(result)
                    return
                }

                ScanResult.DELIVERY -> {
                    handleDelivery(result, callback)
                    return
                }
                ScanResult.SCAN_TYPE -> {
                    handleScanType(result, callback)
                    return
                }
                ScanResult.DELIVERY_STOCK -> {
                    handleStockDelivery(result, callback)
                    return
                }
            }

            view.showErrorMessage(R.string.error_unknown_qrcode_type)
        } catch (e: Exception) {
            e.printStackTrace()
            callback.displayErrorDialog(e.message ?: view.getString(R.string.error_api_unknown))
        }
    }

    /**
     * A null or non-numeric barcodeContents lands in the catch and shows the incorrect barcode
     * type message instead of starting a lookup.
     */
    private fun handleFileId(scanResult: ScanResult) {
        try {
            setFileId(scanResult.barcodeContents!!.toInt())
        }
        catch (e: Exception) {
            view.showErrorMessage(R.string.error_incorrect_barcode_type)
        }
    }

    /**
     * Stock scans need an open file. The barcode is looked up as a stock number and the first
     * match goes to addStockDelivery, an empty or non-OK reply shows not found, and the outer
     * catch covers synchronous failures such as null barcodeContents.
     */
    private fun handleStockDelivery(scanResult: ScanResult, callback: ScanResultHandledCallback) {
        try{
            if (view.getFileId() != 0) {
                subscriptions += stockItemRetroRepository.query(StockItemByNumber(scanResult.barcodeContents!!)).subscribe({
                    when {
                        it.status != ApiStatuses.OK.toString() || it.stock.isEmpty() -> {
                            view.hideProgressBar()

                            view.showErrorMessage(R.string.error_stock_item_not_found)
                        }
                        else -> {
                            addStockDelivery(it.stock[0], callback)
                        }
                    }
                }, { e ->
                    view.hideProgressBar()
                    errorUtils.onError(e)
                })
            }
            else {
                view.hideProgressBar()
                view.showErrorMessage(R.string.error_file_id_missing)
            }
        } catch (e: Exception) {
            view.hideProgressBar()
            view.showErrorMessage(R.string.error_add_stock_item)
        }
    }

    private fun handleDelivery(scanResult: ScanResult, callback: ScanResultHandledCallback) {
        try {
            addDelivery(scanResult, callback)
        } catch (e: Exception) {
            view.showErrorMessage(e.message ?: view.getString(R.string.error_api_unknown))
        }
    }

    /**
     * All four fields must be present; a null throws, the catch rethrows it, and handle's catch
     * turns it into displayErrorDialog. The callback goes to scanTypeManager so it can report the
     * outcome.
     */
    private fun handleScanType(scanResult: ScanResult, callback: ScanResultHandledCallback) {
        try {
            scanTypeManager.addScanType(callback,
                    scanResult.name!!, scanResult.onScan!!, scanResult.regex!!, scanResult.regexReplace!!)
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * Runs inside a write transaction keyed on barcodeContents: an unseen barcode is inserted, and
     * a seen one opens a Yes/No dialog. The Yes handler can call beginTransaction on the captured
     * realm because the click comes after executeTransaction has committed.
     */
    private fun addDelivery(scanResult: ScanResult, callback: ScanResultHandledCallback) {
        realm = Realm.getDefaultInstance()

        realm.executeTransaction { realm ->
            if (scanResult.barcodeContents == null) return@executeTransaction

            // Only a stored barcode equal to the scanned text counts as a duplicate.
            if (realm.where(ScanResult::class.java)
                            .equalTo("barcodeContents", scanResult.barcodeContents)
                            .count().toInt() == 0) {
                realm.insertOrUpdate(scanResult)
                view.hideProgressBar()
            }
            else {
                val result = realm.where(ScanResult::class.java)
                        .equalTo("barcodeContents", scanResult.barcodeContents)
                        .findFirst()

                MaterialDialog.Builder(view.getActivity())
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .title(context!!.getString(R.string.title_duplicate_entry))
                        .content(context!!.getString(R.string.error_duplicate_entry))
                        .positiveText(R.string.button_yes)
                        .onPositive { _, _ ->
                            realm.beginTransaction()
                            // A null stored amount counts as 0; for example, stored 3 and scanned
                            // 2 gives 5. A null scanned amount throws here.
                            result?.amount = (result?.amount ?: 0) + scanResult.amount!!
                            realm.commitTransaction()
                            // Re-queried so the count and last-entry getters read fresh results
                            // before the callback redraws the list.
                            deliveries = getDeliveryQueue()
                            callback.updateDeliveryQueueView()
                        }
                        .negativeText(R.string.button_no)
                        .also { view.hideProgressBar() }.show()
            }
        }
    }

    /**
     * Same flow as addDelivery but keyed on number, and the new-item path also refreshes
     * stockDeliveries and calls updateStockQueueView before hiding progress.
     */
    private fun addStockDelivery(stockItem: StockItem, callback: ScanResultHandledCallback) {
        realm = Realm.getDefaultInstance()

        realm.executeTransaction { realm ->
            //Register item in realm db if not already registered
            if (realm.where(StockItem::class.java).equalTo("number", stockItem.number).count().toInt() == 0) {
                realm.insertOrUpdate(stockItem)

                stockDeliveries = getStockDeliveryQueue()
                callback.updateStockQueueView()
                view.hideProgressBar()
            }
            else {
                val item = realm.where(StockItem::class.java)
                        .equalTo("number", stockItem.number)
                        .findFirst()

                MaterialDialog.Builder(view.getActivity())
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .title(context!!.getString(R.string.title_duplicate_entry))
                        .content(context!!.getString(R.string.error_duplicate_entry))
                        .positiveText(R.string.button_yes)
                        .onPositive { _, _ ->
                            realm.beginTransaction()
                            // Each confirmed duplicate adds exactly one, so stored 4 becomes 5
                            // whatever the server reply held; a null amount throws.
                            item?.amount = item?.amount!! + 1
                            realm.commitTransaction()
                            stockDeliveries = getStockDeliveryQueue()
                            callback.updateStockQueueView()
                        }
                        .negativeText(R.string.button_no)
                        .also { view.hideProgressBar() }.show()
            }
        }
    }

    /**
     * Returns the managed last element of deliveries, while lastInStockQueue queries realm
     * directly and returns a detached copy, or null when empty.
     */
    val lastInQueue: ScanResult?
        get() {
            return deliveries!!.last()
        }

    val lastInStockQueue : StockItem?
        get() {
            val result = realm.where(StockItem::class.java).findAll()

            return if (!result.isEmpty()) realm.copyFromRealm(result.last()) else null
        }

    val totalInQueue: Int
        get() {
            return deliveries!!.size
        }

    val totalInStockQueue: Int
        get() {
            return stockDeliveries!!.size
        }

    /**
     * The read runs inside executeTransaction and reaches the caller through the captured result
     * variable; getStockDeliveryQueue reads the same way but without a transaction.
     */
    fun getDeliveryQueue(): OrderedRealmCollection<ScanResult> {
        var result : OrderedRealmCollection<ScanResult>? = null

        realm = Realm .getDefaultInstance()

        realm.executeTransaction { realm ->
            result = realm.where<ScanResult>(ScanResult::class.java).findAll()
        }

        return result!!
    }

    fun getStockDeliveryQueue(): OrderedRealmCollection<StockItem> {
        realm = Realm .getDefaultInstance()

        val result = realm.where<StockItem>(StockItem::class.java).findAll()

        return result
    }

    /**
     * asReversed gives a reversed view of findAll's order, so the last stored entry comes first.
     */
    fun getDeliveryQueueAsList(): List<ScanResult> {
        return getDeliveryQueue().asReversed()
    }

    fun getStockDeliveryQueueAsList(): List<StockItem> {
        return getStockDeliveryQueue().asReversed()
    }

    /**
     * After deleting every ScanResult, the field is re-queried so totalInQueue drops to 0.
     */
    fun removeAllDeliveriesFromQueue() {
        realm = Realm.getDefaultInstance()

        realm.executeTransaction { realm ->
            val result = realm.where<ScanResult>(ScanResult::class.java).findAll()

            result.deleteAllFromRealm()
        }

        deliveries = getDeliveryQueue()
    }

    fun removeAllStockDeliveriesFromQueue() {
        realm = Realm.getDefaultInstance()

        realm.executeTransaction { realm ->
            val result = realm.where<StockItem>(StockItem::class.java).findAll()

            result.deleteAllFromRealm()
        }

        stockDeliveries = getStockDeliveryQueue()
    }

    /**
     * The chosen type's position in scanTypes is persisted in configManager, and
     * getSelectedScanTypeIndex reads it back; indexOf yields -1 when the selected type is not in
     * the list.
     */
    fun setSelectedScanType(name: String) {
        scanTypeManager.setSelectedScanType(name)
        configManager.selectedScanType = scanTypeManager.scanTypes.indexOf(scanTypeManager.selectedScanType)
    }

    /**
     * Throws when no type is selected or its name is null.
     */
    val selectedScanType: String
        get() = scanTypeManager.selectedScanType!!.name!!

    fun getScanTypes(): List<ScanType> {
        return scanTypeManager.scanTypes
    }

    fun getSelectedScanTypeIndex(): Int {
        return configManager.selectedScanType
    }

    /**
     * Only successful responses show a toast, with the body's toString; unsuccessful HTTP
     * responses are ignored.
     */
    override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
        if (response.isSuccessful) {
            Toast.makeText(context, response.body().toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
        Toast.makeText(context, t.toString(), Toast.LENGTH_SHORT).show()
    }

    /**
     * Hooks through which the screen learns the outcome of a scan. This class calls the error
     * dialog and the two queue refreshes, and the other hooks are handed on with it to
     * scanTypeManager.addScanType.
     */
    interface ScanResultHandledCallback {
        fun displayErrorDialog(message: String)

        fun displayMessage(message: String)

        fun updateDeliveryQueueView()

        fun updateStockQueueView()

        fun onScanTypeExists()

        fun onScanTypeAdded(scanType: ScanType)
    }
}

/*
 * Manages a local Realm queue of scanned stock items: it reads the items, changes an item's
 * amount, deletes one item or all of them, and sends the whole queue to the server. Each edit or
 * delete finds the stored row by its number inside a Realm transaction and then asks the view to
 * refresh its adapter. If any step fails, the view shows an error message instead. Sending copies
 * the items out of Realm, builds one order for the given file, and on an OK reply with stock
 * orders shows the merged status reports and empties the queue.
 */
package com.brivimex.scanner2.ui.deliveryqueue

import com.google.gson.GsonBuilder
import com.brivimex.atelier.data.api.ApiStatuses
import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.ConfigManager
import com.brivimex.scanner2.domain.ScanAppException
import com.brivimex.scanner2.domain.ScanTypeManager
import com.brivimex.scanner2.domain.api.model.RequestItem
import com.brivimex.scanner2.domain.api.model.RequestStockOrder
import com.brivimex.scanner2.domain.api.model.ResponseOrder
import com.brivimex.scanner2.domain.api.model.ResponseStockOrder
import com.brivimex.scanner2.domain.api.model.StatusReport
import com.brivimex.scanner2.domain.api.repository.StockItemRetroRepository
import com.brivimex.scanner2.domain.model.File
import com.brivimex.scanner2.domain.model.StockItem
import com.brivimex.scanner2.domain.repository.StockItemRepository
import com.brivimex.scanner2.injection.ConfigPersistent
import com.brivimex.scanner2.ui.BasePresenter
import com.brivimex.scanner2.ui.deliveryqueue.statusreport.StatusReportDialog
import com.brivimex.scanner2.utils.ErrorUtils
import com.brivimex.scanner2.utils.RxEventBus
import com.brivimex.scanner2.utils.StockItemExclusionStrategy
import io.realm.OrderedRealmCollection
import io.realm.Realm
import javax.inject.Inject

/**
 * Implements the dialog's dismiss callback so that it can pass itself to the status report dialog.
 */
@ConfigPersistent
class DeliveryQueuePresenter @Inject constructor(
    private val configManager: ConfigManager,
    private val scanTypeManager: ScanTypeManager,
    rxEventBus: RxEventBus
) : BasePresenter<DeliveryQueueView>(rxEventBus), StatusReportDialog.OnDialogDismissedCallback {

    /**
     * These fields are injected after construction, so the lateinit properties can be used only
     * once injection has run.
     */
    @Inject
    lateinit var stockItemRepository: StockItemRepository
    @Inject
    lateinit var stockItemRetroRepository: StockItemRetroRepository
    @Inject
    lateinit var errorUtils: ErrorUtils

    /**
     * Opened at construction, then replaced by a new default instance each time an edit or remove
     * method runs.
     */
    var realm: Realm = Realm.getDefaultInstance()

    /**
     * Returns detached copies made with copyFromRealm, so the list can still be read after the
     * Realm instance below is closed; an empty table gives an empty list.
     */
    fun getStockItems(): List<StockItem> {
        var stockItems: OrderedRealmCollection<StockItem>? = null
        val stockItemsCopied = mutableListOf<StockItem>()
        // This local instance shadows the realm field and is used only for this read.
        val realm: Realm = Realm.getDefaultInstance()

        realm.executeTransaction {
            stockItems = it.where(StockItem::class.java).findAll()
            stockItems!!.forEach { it ->
                val model: StockItem = realm.copyFromRealm(it)
                stockItemsCopied.add(model)
            }
        }
        realm.close()

        return stockItemsCopied
    }

    /**
     * Runs the same query as getStockItems but returns the managed results without copying them.
     */
    fun getRealmStockItems(): OrderedRealmCollection<StockItem> {
        var stockItems: OrderedRealmCollection<StockItem>? = null
        val realm: Realm = Realm.getDefaultInstance()

        realm.executeTransaction {
            stockItems = it.where(StockItem::class.java).findAll()
        }
        realm.close()

        return stockItems!!
    }

    fun editStockItemAmount(stockItem: StockItem, amount: Int) {
        try {
            // An amount of 0 throws before any database access; the catch below turns it into the
            // change-amount error naming this item's number.
            if (amount == 0) {
                throw ScanAppException(view.getString(R.string.error_amount_zero))
            }
            realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                // Only the argument's number is used, and the first stored row with that number is
                // updated; if no row matches, nothing is written.
                val stockItem: StockItem? = it.where(StockItem::class.java)
                    .equalTo("number", stockItem.number)
                    .findFirst()

                if (stockItem != null) {
                    stockItem.amount = amount
                    it.insertOrUpdate(stockItem)
                }
            }

            // Formats the new amount into the amount_changed text, for example 5 for an amount of
            // 5.
            view.showMessage(
                message = String.format(
                    view.getString(R.string.amount_changed),
                    amount
                )
            )
            view.invalidateAdapter()
        } catch (e: Exception) {
            view.showErrorMessage(
                message = String.format(
                    view.getString(R.string.error_change_amount),
                    stockItem.number
                )
            )
        }
    }

    fun removeAllStockDeliveriesFromQueue() {
        try {
            realm = Realm.getDefaultInstance()

            realm.executeTransaction {
                val results = it.where(StockItem::class.java).findAll()
                // An empty table ends the transaction early with nothing deleted, but the adapter
                // is still refreshed below.
                if (results == null || results.isEmpty()) {
                    return@executeTransaction
                }

                results.deleteAllFromRealm()
            }
            view.invalidateAdapter()

        } catch (e: Exception) {
            view.showErrorMessage(R.string.error_could_not_remove)
        }
    }

    fun removeStockDeliveryFromQueue(stockItem: StockItem) {

        try {
            realm = Realm.getDefaultInstance()
            realm.executeTransaction {
                // Deletes only the first stored row with this number; if none is found, the queue
                // is unchanged.
                val stockItem: StockItem? = it.where(StockItem::class.java)
                    .equalTo("number", stockItem.number)
                    .findFirst()

                if (stockItem != null) {
                    stockItem.deleteFromRealm()
                }
            }
            view.invalidateAdapter()

        } catch (e: Exception) {
            view.showErrorMessage(
                message = String.format(
                    view.getString(R.string.error_could_not_remove),
                    stockItem.number
                )
            )
        }
    }//end removeStockDeliveryFromQueue()

    fun postStockItemQueue(file: File){
//        retrieve items from database
        val stockItems = getStockItems()
        val order = RequestStockOrder()
        val itemList : MutableList<RequestItem> = arrayListOf()
        GsonBuilder()
            .addSerializationExclusionStrategy(StockItemExclusionStrategy())

        order.fileId = file.id

//        create requestitem list from stockItems
        for (stockItem in stockItems){
            val item = RequestItem()
            item.stockId = stockItem.id
            item.number = stockItem.number
            item.quantity = stockItem.amount
            itemList.add(item)
        }
        order.items = itemList
        // Errors go to errorUtils; a reply that is not OK, or has no stock orders, leaves the
        // queue as it is.
        stockItemRetroRepository.postStockItemQueue(order)
            .subscribe(
                {stockOrderResponse ->
                    if(stockOrderResponse.status == ApiStatuses.OK.toString() &&
                        !stockOrderResponse.stockorder.isEmpty()) {
                        val stockOrder : List<ResponseStockOrder> = stockOrderResponse.stockorder
                        val statusReports: MutableList<StatusReport> = arrayListOf()
                        val orders: MutableList<ResponseOrder> = arrayListOf()

                        // Status reports from all returned stock orders are merged into one list.
                        // A null statusReports or orders list counts as empty.
                        for (response in stockOrder) {
                            if (!response.statusReports.isNullOrEmpty()) {
                                statusReports.addAll(response.statusReports!!)
                            }
                            if (!response.orders.isNullOrEmpty()) {
                                orders.addAll(response.orders!!)
                            }
                        }
                    // The dialog gets the merged reports with this presenter as its callback, and
                    // the queue is cleared right after the dialog is shown, not when it is
                    // dismissed.
                    showStatusReportDialog(statusReports, this)
                    removeAllStockDeliveriesFromQueue()
                    }
                }, { e -> errorUtils.onError(e) }
        )
    }//end postStockItemQueue()

    private fun showStatusReportDialog(
        statusReports: List<StatusReport>,
        callback: StatusReportDialog.OnDialogDismissedCallback
    ){
        view.showStatusReportDialog(statusReports, callback)
    }

    /**
     * Dismissing the dialog triggers no further action.
     */
    override fun onDialogDismissed() {
    }

}//end class

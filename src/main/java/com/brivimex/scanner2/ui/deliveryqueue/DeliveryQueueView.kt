/*
 * Lists what the delivery queue presenter asks of its screen: refreshing the list, removing items,
 * going back to the main screen, and showing the status report dialog with a dismiss callback.
 */
package com.brivimex.scanner2.ui.deliveryqueue

import com.brivimex.scanner2.domain.api.model.StatusReport
import com.brivimex.scanner2.domain.model.StockItem
import com.brivimex.scanner2.ui.MvpView
import com.brivimex.scanner2.ui.deliveryqueue.statusreport.StatusReportDialog

interface DeliveryQueueView: MvpView{

    fun invalidateAdapter()
    fun removeStockItem(stockItem: StockItem)
    fun removeAllStockItems()
    fun returnToMain()
    fun showStatusReportDialog(
        statusReports: List<StatusReport>,
        callback: StatusReportDialog.OnDialogDismissedCallback
    )
}

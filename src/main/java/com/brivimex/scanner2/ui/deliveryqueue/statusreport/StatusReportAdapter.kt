/*
 * Lists status reports one row each, matching each report to a stock item by id to show the stock
 * number, along with the report's name and its formatted requested and ordered values. The row
 * count follows statusReports only, and stockItems is searched again for each bound row. The
 * context saved at view creation supplies the format strings, so binding relies on
 * onCreateViewHolder having run for the holder, which RecyclerView does.
 */
package com.brivimex.scanner2.ui.deliveryqueue.statusreport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.api.model.StatusReport
import com.brivimex.scanner2.domain.model.StockItem

import java.lang.ref.WeakReference

class StatusReportAdapter(
    private val statusReports: List<StatusReport>,
    private val stockItems: List<StockItem>,
) : RecyclerView.Adapter<StatusReportAdapter.StatusReportViewHolder>() {

    /**
     * Set from the inflated view in onCreateViewHolder and read with !! while binding to load
     * string resources.
     */
    private var context: WeakReference<Context?>? = null
    private var currentStatusReport: StatusReport? = null

    private fun setStatusReport(statusReport: StatusReport) {
        currentStatusReport = statusReport
    }

    inner class StatusReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvStockNumber: TextView = itemView.findViewById(R.id.tvStockNumber)
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvRequested: TextView = itemView.findViewById(R.id.tvRequested)
        val tvOrdered: TextView = itemView.findViewById(R.id.tvOrdered)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusReportViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.listview_status_report, parent, false)
        context = WeakReference(view.context)
        return StatusReportViewHolder(view)
    }

    override fun getItemCount(): Int {
        return statusReports.size
    }

    override fun onBindViewHolder(holder: StatusReportViewHolder, position: Int) {
        setStatusReport(statusReports[position])
        var stockItem: StockItem? = null

        // Scans every stock item for each bound row, and the last one whose id equals stockId
        // wins. A null stockId matches nothing. With 50 items, each bind makes 50 comparisons.
        stockItems.forEach {
            val id = it.id
            if (currentStatusReport!!.stockId != null && id == currentStatusReport!!.stockId)
                stockItem = it
        }

        // Without a match the text is cleared, so a recycled row does not keep an older stock
        // number.
        holder.tvStockNumber.text = if (stockItem != null) stockItem!!.number else null
        holder.tvName.text = currentStatusReport!!.name
        // Each string resource's placeholder receives the raw value, formatted with the default
        // locale.
        holder.tvRequested.text = String.format(context!!.get()!!.getString(R.string.status_report_requested), currentStatusReport!!.requested)
        holder.tvOrdered.text = String.format(context!!.get()!!.getString(R.string.status_report_ordered), currentStatusReport!!.ordered)

    }

}

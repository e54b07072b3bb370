/*
 * Shows a Realm collection of ScanResult items as RecyclerView rows with order number, customer
 * number, amount, reference and a currency-formatted price. The base adapter gets autoUpdate set
 * to true, so its rows refresh when the managed collection changes. Each row's delete button
 * passes that row's item to the hosting activity, which must be a DeliveryQueueActivity acting as
 * ItemDeleteListener.
 */
package com.brivimex.scanner2.ui.overview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.model.ScanResult
import com.brivimex.scanner2.ui.BaseActivity
import com.brivimex.scanner2.ui.deliveryqueue.DeliveryQueueActivity
import com.brivimex.scanner2.utils.toCurrencyString
import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter
import kotlinx.android.synthetic.main.listview_scanresult_item.view.*
import java.lang.ref.WeakReference

/**
 * @property scanQueueItems the list of items in the queue to display
 */
class ScanResultAdapter(private val activity: BaseActivity, itemQueue: OrderedRealmCollection<ScanResult>) :
    RealmRecyclerViewAdapter<ScanResult, ScanResultAdapter.ScanResultViewHolder>(itemQueue, true) {

    private var scanQueueItems = itemQueue
    private var currentScanQueueItem: ScanResult? = null
    private var context: WeakReference<Context>? = null

    /**
     * The cast runs when the adapter is built, so any BaseActivity that is not a
     * DeliveryQueueActivity throws ClassCastException before a single row is shown.
     */
    private var itemDeleteListener: ItemDeleteListener =
        activity as DeliveryQueueActivity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanResultViewHolder {
        // the layout to inflate (a single queue item)
        val listMyLayout = R.layout.listview_scanresult_item
        val v = LayoutInflater.from(parent.context).inflate(listMyLayout, parent, false)
        // Held weakly, so the adapter does not keep the Context from being collected; each newly
        // created holder overwrites it.
        context = WeakReference(v.context)
        return ScanResultViewHolder(v)
    }

    override fun getItemCount(): Int {
        return scanQueueItems.size
    }

    override fun onBindViewHolder(holder: ScanResultViewHolder, position: Int) {

        setQueueItem(scanQueueItems[position])

        val scanResultItem = scanQueueItems[position]

        holder.tvOrderNr.text = scanResultItem.orderNr
        holder.tvCustomerNr.text = scanResultItem.customerNr.toString()
        holder.tvAmount.text = scanResultItem.amount.toString()
        holder.tvReference.text = scanResultItem.reference
        // Throws NullPointerException if an item's price is null, so every ScanResult shown here
        // needs a price.
        holder.tvPrice.text = scanResultItem.price!!.toCurrencyString(activity)
        holder.btnDeleteItem.visibility = View.VISIBLE

        // The listener is set again on every bind because holders are recycled; without this a
        // reused button would delete the item it showed before.
        holder.addListeners(scanResultItem)
    }

    private fun setQueueItem(item: ScanResult) {
        this.currentScanQueueItem = item
    }

    /**
     * public class for storing views
     */
    inner class ScanResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvOrderNr: TextView = itemView.tvStockItemNumber
        val tvCustomerNr: TextView = itemView.tvStockItemQuantity
        val tvAmount: TextView = itemView.tvStockItemAmount
        val tvReference: TextView = itemView.tvStockItemDescription
        val tvPrice: TextView = itemView.tvStockItemMake
        val btnDeleteItem: ImageButton = itemView.btnDeleteListItem

        fun addListeners(scanQueueItem: ScanResult) {
            btnDeleteItem.setOnClickListener {
                itemDeleteListener.onItemDeleteClicked(scanQueueItem)
            }
        }
    }

    interface ItemDeleteListener {
        fun onItemDeleteClicked(scanQueueItem: ScanResult)
    }
}

/*
 * Shows stock items as RecyclerView rows with number, amount, description, make and model, and
 * storage. The Realm collection is copied into scanQueueItems at construction, and both the row
 * count and binding read from that list. Each row's delete and edit-amount buttons pass the bound
 * item to the hosting StockDeliveryQueueActivity through the two listener interfaces. The adapter
 * itself never changes the data; the activity acts on those callbacks.
 */
package com.brivimex.scanner2.ui.deliveryqueue

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.model.StockItem
import com.brivimex.scanner2.ui.BaseActivity

import io.realm.OrderedRealmCollection

import java.lang.ref.WeakReference

class StockItemAdapter(
    private val activity: BaseActivity,
    itemQueue: OrderedRealmCollection<StockItem>
) :
    RecyclerView.Adapter<StockItemAdapter.StockItemViewHolder>() {
    private var context: WeakReference<Context?>? = null
    /**
     * Public and nullable, but getItemCount and onBindViewHolder dereference it with !!, so
     * setting it to null makes the next layout pass throw. After replacing it, the adapter must be
     * notified before rows refresh.
     */
    var scanQueueItems: MutableList<StockItem>? = null
    /**
     * The activity is cast at construction, so a BaseActivity that is not a
     * StockDeliveryQueueActivity makes the constructor throw ClassCastException. Both listeners
     * point to that same activity object.
     */
    private var itemDeleteListener: ItemDeleteListener? = activity as StockDeliveryQueueActivity
    private var amountChangedListener: AmountChangedListener? =
        activity as StockDeliveryQueueActivity
    private var currentStockItem: StockItem? = null

    init {
        // The collection is copied into a plain list once, so later changes to the Realm results
        // show up here only after scanQueueItems is set again.
        scanQueueItems = itemQueue.toMutableList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StockItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.listview_stockitem_item, parent,
            false
        )
        context = WeakReference(view.context)
        return StockItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Follows the copied list, not the Realm collection, so the count changes only when
        // scanQueueItems changes.
        return scanQueueItems!!.size
    }

    override fun onBindViewHolder(holder: StockItemViewHolder, position: Int) {
        setQueueItem(scanQueueItems!![position])
        val item = scanQueueItems!![position]
        holder.tvNumber.text = item.number
        holder.tvAmount.text = item.amount.toString()
        holder.tvDescription.text = item.descr
        // Make and model are filled independently, a missing one empty. The row is hidden only when
        // both are missing, so one of them alone keeps it visible.
        if (item.make != null) {
            holder.tvMake.text = item.make!!.name
        } else {
            holder.tvMake.text = null
        }
        if (item.model != null) {
            holder.tvModel.text = item.model!!.name
        } else {
            holder.tvModel.text = null
        }
        if (item.make == null && item.model == null) {
            holder.llMakeModel.visibility = View.GONE
        } else {
            holder.llMakeModel.visibility = View.VISIBLE
        }
        // When storage is null its text is left as it was, but hiding the row keeps a recycled
        // value from showing.
        if (item.storage != null) {
            holder.tvStorage.text = item.storage.toString()
            holder.llStorage.visibility = View.VISIBLE
        } else {
            holder.llStorage.visibility = View.GONE
        }
        // Rows are recycled, so every visibility here is set on each bind; otherwise a row would
        // keep the state of the item it showed before.
        holder.btnDeleteItem.visibility = View.VISIBLE
        // Listeners are replaced on every bind and capture this item, so a recycled row's buttons
        // act on the item it now shows.
        holder.addListeners(item)
    }

    private fun setQueueItem(item: StockItem) {
        currentStockItem = item
    }

    inner class StockItemViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvNumber: TextView
        val tvAmount: TextView
        val tvDescription: TextView
        val llMakeModel: LinearLayout
        val tvMake: TextView
        val tvModel: TextView
        val llStorage: LinearLayout
        val tvStorage: TextView


        val btnDeleteItem: ImageButton
        val btnEditAmount: ImageButton

        /**
         * Both lambdas close over the item passed in, so the callbacks receive a StockItem, not a
         * position that could shift after the list changes.
         */
        fun addListeners(scanQueueItem: StockItem) {
            btnDeleteItem.setOnClickListener {
                itemDeleteListener!!.onItemDeleteClicked(
                    scanQueueItem
                )
            }
            btnEditAmount.setOnClickListener {
                amountChangedListener!!.onAmountChangedClicked(
                    scanQueueItem
                )
            }
        }

        /**
         * Views are looked up once per holder, so binding only sets text and visibility.
         */
        init {

            tvNumber = itemView.findViewById(R.id.tvStockItemNumber)
            tvAmount = itemView.findViewById(R.id.tvStockItemAmount)
            tvDescription = itemView.findViewById(R.id.tvStockItemDescription)
            llMakeModel = itemView.findViewById(R.id.llStockItemMakeModel)
            tvMake = itemView.findViewById(R.id.tvStockItemMake)
            tvModel = itemView.findViewById(R.id.tvStockItemModel)
            llStorage = itemView.findViewById(R.id.llStockItemStorage)
            tvStorage = itemView.findViewById(R.id.tvStockItemStorage)
            btnDeleteItem = itemView.findViewById(R.id.btnDeleteListItem)
            btnEditAmount = itemView.findViewById(R.id.btnEditAmount)
        }
    }

    /**
     * Called with the row's item when its delete button is tapped.
     */
    interface ItemDeleteListener {
        fun onItemDeleteClicked(scanQueueItem: StockItem)
    }

    /**
     * Called with the row's item when its edit-amount button is tapped.
     */
    interface AmountChangedListener {
        fun onAmountChangedClicked(scanQueueItem: StockItem)
    }
}

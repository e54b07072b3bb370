// Replaces the view properties that Kotlin Android Extensions generated from the layout (its compiler plugin is not usable here)
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableRow
import android.widget.TextView
import com.brivimex.scanner2.R
import com.journeyapps.barcodescanner.DecoratedBarcodeView

// Types are left to inference, so like the plugin's they are platform types: callers use `.` or `?.`.
val Activity.rootMainActivity get() = findViewById<RelativeLayout>(R.id.rootMainActivity)
/**
 * Each getter calls findViewById again on every read and searches the current content view;
 * nothing is cached. A read gives null when that view has no such id, for example before
 * setContentView.
 */
val Activity.barcode_scanner get() = findViewById<DecoratedBarcodeView>(R.id.barcode_scanner)
val Activity.llProgressBar get() = findViewById<LinearLayout>(R.id.llProgressBar)
/**
 * The file-id text and its clear and enter image buttons; each is a separate search of the tree.
 */
val Activity.tvFileId get() = findViewById<TextView>(R.id.tvFileId)
val Activity.ibClearFileId get() = findViewById<ImageButton>(R.id.ibClearFileId)
val Activity.ibEnterFileId get() = findViewById<ImageButton>(R.id.ibEnterFileId)
/**
 * Two queue containers, then the two TextViews that hold their totals.
 */
val Activity.delivery_queue_view get() = findViewById<LinearLayout>(R.id.delivery_queue_view)
val Activity.stock_item_queue_view get() = findViewById<LinearLayout>(R.id.stock_item_queue_view)
val Activity.scanned_delivery_total get() = findViewById<TextView>(R.id.scanned_delivery_total)
val Activity.scanned_stock_item_total get() = findViewById<TextView>(R.id.scanned_stock_item_total)
/**
 * The delivery block: its container, then one TextView per field.
 */
val Activity.llScannedDelivery get() = findViewById<LinearLayout>(R.id.llScannedDelivery)
val Activity.tvDeliveryOrderNumber get() = findViewById<TextView>(R.id.tvDeliveryOrderNumber)
val Activity.tvDeliveryCustomerNr get() = findViewById<TextView>(R.id.tvDeliveryCustomerNr)
val Activity.tvDeliveryAmount get() = findViewById<TextView>(R.id.tvDeliveryAmount)
val Activity.tvDeliveryReference get() = findViewById<TextView>(R.id.tvDeliveryReference)
val Activity.tvDeliveryPrice get() = findViewById<TextView>(R.id.tvDeliveryPrice)
/**
 * The stock item block. Make, model and storage each have a TableRow getter and a TextView getter,
 * looked up independently, so the row and its text are two separate lookups.
 */
val Activity.llScannedStockItem get() = findViewById<LinearLayout>(R.id.llScannedStockItem)
val Activity.tvStockItemNumber get() = findViewById<TextView>(R.id.tvStockItemNumber)
val Activity.tvStockItemAmount get() = findViewById<TextView>(R.id.tvStockItemAmount)
val Activity.tvStockItemDescription get() = findViewById<TextView>(R.id.tvStockItemDescription)
val Activity.trStockItemMake get() = findViewById<TableRow>(R.id.trStockItemMake)
val Activity.tvStockItemMake get() = findViewById<TextView>(R.id.tvStockItemMake)
val Activity.trStockItemModel get() = findViewById<TableRow>(R.id.trStockItemModel)
val Activity.tvStockItemModel get() = findViewById<TextView>(R.id.tvStockItemModel)
val Activity.trStockItemStorage get() = findViewById<TableRow>(R.id.trStockItemStorage)
val Activity.tvStockItemStorage get() = findViewById<TextView>(R.id.tvStockItemStorage)
/**
 * These are typed as ImageView, not ImageButton like the file-id buttons.
 */
val Activity.ivDecrease get() = findViewById<ImageView>(R.id.ivDecrease)
val Activity.ivIncrease get() = findViewById<ImageView>(R.id.ivIncrease)

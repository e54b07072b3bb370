/*
 * Shows the queue of scanned stock items for one file and lets the user clear it, send it, delete
 * single items or edit an item's amount. onCreate reads a file number from the launching intent
 * and loads the matching File from Realm. It then injects and attaches the presenter and binds the
 * presenter's stock items to a RecyclerView, or shows a placeholder when there are none. Button
 * clicks and adapter callbacks go through confirmation dialogs before reaching the presenter. The
 * presenter calls back through the DeliveryQueueView methods here to rebuild the adapter, delete
 * Realm rows, show a status report or finish, and the removal and report callbacks dereference the
 * shared adapter field.
 */
package com.brivimex.scanner2.ui.deliveryqueue

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.api.model.StatusReport
import com.brivimex.scanner2.domain.model.File
import com.brivimex.scanner2.domain.model.StockItem
import com.brivimex.scanner2.ui.BaseActivity
import com.brivimex.scanner2.ui.deliveryqueue.statusreport.StatusReportDialog
import com.brivimex.scanner2.ui.overview.MainActivity
import io.realm.OrderedRealmCollection
import io.realm.Realm
import io.realm.RealmResults
import io.realm.kotlin.where
import javax.inject.Inject

class StockDeliveryQueueActivity : BaseActivity(), DeliveryQueueView, StockItemAdapter.ItemDeleteListener,
    StockItemAdapter.AmountChangedListener, View.OnClickListener {

    /**
     * Looked up only when a nonzero file number arrives and stays null otherwise; the send
     * confirmation passes it to the presenter with !!.
     */
    private var currentFile: File? = null

    /**
     * Stays null when onCreate finds no items; invalidateAdapter replaces it and returnToMain
     * clears it.
     */
    private var scannedItemsListAdapter: StockItemAdapter? = null
    private var rvItemsView: RecyclerView? = null
    /**
     * Kept after creation so onResume can show the same status report again when the activity
     * comes back to the foreground.
     */
    private var dialog: StatusReportDialog? = null
    /**
     * 0 is the fallback when the intent carries no extra, and it means no File lookup happens.
     */
    private var currentFileNumber: Int = 0

    /**
     * inject dependencies
     */
    @Inject
    lateinit var presenter: DeliveryQueuePresenter

    override fun addListeners() {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanned_items)
        currentFileNumber = intent.getIntExtra(MainActivity.CURRENT_FILE_NUMBER_KEY, 0)

        if (currentFileNumber != 0) {
            val realm = Realm.getDefaultInstance()
            // Matches on the fileId field, so a number of 12 selects the File whose fileId is 12;
            // findFirst yields null when none matches.
            currentFile = realm.where(File::class.java)
                .equalTo("fileId", currentFileNumber)
                .findFirst()
        }

        // The title is formatted even when the number is 0 and no File was found.
        supportActionBar!!.title = String.format(getString(R.string.file_number), currentFileNumber)
        rvItemsView = findViewById(R.id.scanned_item_list)

        //inject presenter
        activityComponent.inject(this)
        // Injection on the line above must come first, because presenter is lateinit and reading
        // it earlier throws UninitializedPropertyAccessException.
        presenter.attachView(this)

        val items = presenter.getRealmStockItems()
        // On a null or empty result no adapter or layout manager is set, so
        // scannedItemsListAdapter stays null.
        if (items == null || items.isEmpty()) {
            showPlaceholder()
        } else {
            scannedItemsListAdapter = StockItemAdapter(this, items)
            rvItemsView!!.layoutManager = LinearLayoutManager(this)
            rvItemsView!!.adapter = scannedItemsListAdapter
            scannedItemsListAdapter!!.notifyDataSetChanged()
        }

        // Both buttons route to onClick, which dispatches on the view id.
        findViewById<Button>(R.id.button_clear).setOnClickListener(this)
        findViewById<Button>(R.id.button_send).setOnClickListener(this)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        // The safe call does nothing until showStatusReportDialog has created a dialog.
        dialog?.show()
        presenter.resumed()
    }

    override fun onPause() {
        super.onPause()
        presenter.paused()
    }

    private fun showPlaceholder() {
        findViewById<LinearLayout>(R.id.llSendDelete).visibility = View.GONE
        rvItemsView!!.visibility = View.GONE
        findViewById<TextView>(R.id.tvPlaceholder).visibility = View.VISIBLE
    }

    /**
     * Each button opens a cancellable yes/no dialog, and only the positive answer reaches the
     * presenter.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_clear ->
                try {
                    MaterialDialog.Builder(this)
                        .cancelable(true)
                        .canceledOnTouchOutside(true)
                        .title(getString(R.string.title_clear_queue))
                        .content(getString(R.string.description_clear_queue))
                        .positiveText(R.string.button_yes)
                        .onPositive { _, _ -> presenter.removeAllStockDeliveriesFromQueue() }
                        .negativeText(R.string.button_no)
                        .show()
                } catch (e: Exception) {
                    showErrorMessage(e.message!!)
                }
            R.id.button_send ->
                try {
                    MaterialDialog.Builder(this)
                        .cancelable(true)
                        .canceledOnTouchOutside(true)
                        .title(getString(R.string.title_send_queue))
                        .content(getString(R.string.description_send_queue))
                        .positiveText(R.string.button_yes)
                        .onPositive { _, _ -> presenter.postStockItemQueue(currentFile!!) }
                        .negativeText(R.string.button_no)
                        .show()
                } catch (e: Exception) {
                    showErrorMessage(e.message!!)
                }
            else -> {
            }
        }
    }

    /**
     * Builds a fresh adapter over a newly fetched collection instead of notifying the old one,
     * then switches to the placeholder if that collection is empty.
     */
    override fun invalidateAdapter() {
        scannedItemsListAdapter = null
        rvItemsView!!.adapter = null
        val items: OrderedRealmCollection<StockItem> = presenter.getRealmStockItems()
        scannedItemsListAdapter = StockItemAdapter(this, items)
        rvItemsView!!.adapter = scannedItemsListAdapter

        if (items.isEmpty()) {
            showPlaceholder()
        }
    }

    override fun returnToMain() {
        scannedItemsListAdapter = null
        rvItemsView!!.adapter = null
        finish()
    }

    /**
     * Deletes every StockItem row in one write transaction, closes that Realm instance, then
     * empties the adapter's list and redraws it.
     */
    override fun removeAllStockItems() {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            val items: RealmResults<StockItem> = it.where<StockItem>().findAll()
            if (null != items && !items.isEmpty()) {
                items.deleteAllFromRealm()
            }
        }
        realm.close()

        scannedItemsListAdapter!!.scanQueueItems!!.clear()
        scannedItemsListAdapter!!.notifyDataSetChanged()
    }

    override fun removeStockItem(stockItem: StockItem) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            // Rows are matched by the number field, and the ?. call skips the delete when no row
            // has that number.
            val specificItem = it.where<StockItem>().equalTo("number", stockItem.number).findFirst()
            specificItem?.deleteFromRealm()
        }
        realm.close()

        scannedItemsListAdapter!!.scanQueueItems!!.remove(stockItem)
        scannedItemsListAdapter!!.notifyDataSetChanged()
    }

    override fun showStatusReportDialog(
        statusReports: List<StatusReport>,
        callback: StatusReportDialog.OnDialogDismissedCallback
    ) {
        val realm = Realm.getDefaultInstance()
        // copyFromRealm makes unmanaged copies, so the dialog can still read the items after this
        // Realm instance is closed on the next line.
        val stockItems = realm.copyFromRealm(scannedItemsListAdapter!!.scanQueueItems!!)
        realm.close()
        dialog = StatusReportDialog(this, statusReports, stockItems, callback)
        // Not cancellable, so a back press cannot dismiss the report.
        dialog!!.setCancelable(false)
        dialog!!.show()
    }

    override fun onItemDeleteClicked(scanQueueItem: StockItem) {
        // The prompt appends the item's description on a new line after the confirmation text.
        displayPromptDialog(
            getString(R.string.prompt_confirm_delete_item) + "\n" + scanQueueItem.descr,
            getString(R.string.button_yes),
            getString(R.string.button_no),
            DialogInterface.OnClickListener { _, _ ->
                presenter.removeStockDeliveryFromQueue(scanQueueItem)
                // Checked right after the presenter call, so the placeholder appears once the
                // adapter reports no items left.
                if (scannedItemsListAdapter!!.itemCount <= 0) {
                    showPlaceholder()
                }
            },
            DialogInterface.OnClickListener { _, _ -> }
        )
        // Runs as soon as the prompt is displayed, before the user answers it.
        scannedItemsListAdapter!!.notifyDataSetChanged()
    }

    override fun onAmountChangedClicked(scanQueueItem: StockItem) {
        // The local amount is the single value that the buttons and typing change, and it reaches
        // the presenter only when OK is pressed.
        var amount = scanQueueItem.amount
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_item_amount, null, false)
        view.findViewById<EditText?>(R.id.inputAmount)?.setText(amount.toString())
        view.findViewById<ImageView>(R.id.ivDecrease).setOnClickListener {
            // The decrease button works only while the amount is at least 1, so it stops at 0: 1
            // becomes 0, and further taps do nothing.
            if (amount in 1..Int.MAX_VALUE) {
                amount--
                view.findViewById<EditText?>(R.id.inputAmount)?.setText(amount.toString())
            }
        }
        view.findViewById<ImageView>(R.id.ivIncrease).setOnClickListener {
            // The increase button stops at Int.MAX_VALUE so that amount++ cannot wrap around to
            // Int.MIN_VALUE.
            if (amount < Int.MAX_VALUE) {
                amount++
                view.findViewById<EditText?>(R.id.inputAmount)?.setText(amount.toString())
            }
        }
        view.findViewById<EditText?>(R.id.inputAmount)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Calling setText inside this watcher fires it again, but the rewritten text then
            // parses to the current amount, so no further setText runs and the recursion ends.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) {
                    view.findViewById<EditText?>(R.id.inputAmount)?.setText(amount.toString())
                    return
                }
                try {
                    val newAmount = s.toString().toInt()
                    // For example, with amount 5 and a 2 typed after it, the text "52" parses to
                    // 52, which differs from 5, so amount becomes 52 and the text is rewritten.
                    if (newAmount != amount) {
                        amount = newAmount
                        // The cursor is put back at the end, where the next typed digit goes.
                        view.findViewById<EditText?>(R.id.inputAmount)?.apply { setText(amount.toString()); setSelection(length()) }
                    }
                } catch (e: NumberFormatException) {
                    // Empty or non-numeric text, such as after deleting the only digit or typing a
                    // lone "-", fails toInt and the last valid amount is put back.
                    view.findViewById<EditText?>(R.id.inputAmount)?.setText(amount.toString())
                }
            }

        })
        // The dialog has no negative button and cannot be cancelled, so OK is the only way to
        // close it.
        builder.setTitle(getString(R.string.prompt_edit_amount, scanQueueItem.descr))
            .setView(view)
            .setCancelable(false)
            .setPositiveButton(R.string.OK) { dialog, _ ->
                presenter.editStockItemAmount(scanQueueItem, amount)
                dialog.dismiss()
            }
            .show()
    }
}

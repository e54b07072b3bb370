package com.brivimex.scanner2.ui.deliveryqueue

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.model.ScanResult
import com.brivimex.scanner2.ui.BaseActivity
import com.brivimex.scanner2.ui.overview.ScanResultAdapter
import io.realm.OrderedRealmCollection
import io.realm.Realm

/**
 * The delivery_queue contains scanned items.
 */
class DeliveryQueueActivity : BaseActivity(), ScanResultAdapter.ItemDeleteListener, View.OnClickListener {
    private var rvItemsView: RecyclerView? = null

    /**
     * Stays null when the queue is empty at startup, because the adapter is created only when
     * there are stored items.
     */
    private var scannedItemsListAdapter: ScanResultAdapter? = null

    // Open while the screen lives, because the list reads the live query results from it.
    private lateinit var realm: Realm

    /**
     * Initialize the UI of the activity
     *
     * @param savedInstanceState the saved instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanned_items)

        rvItemsView = findViewById(R.id.scanned_item_list)

        //Realm intialize and retrieving items to populate the list
        realm = Realm.getDefaultInstance()
        var scanResults:OrderedRealmCollection<ScanResult> ?= null
        // The query result is captured from inside the transaction block, which is why scanResults
        // is declared as a nullable var.
        realm.executeTransaction {
            scanResults = it.where(ScanResult::class.java).findAll()
        }

        // With no stored items, no adapter is set on the list and the placeholder is shown
        // instead.
        if(!scanResults!!.isEmpty())
        {
            scannedItemsListAdapter = ScanResultAdapter(this, scanResults!!)

            rvItemsView!!.layoutManager = LinearLayoutManager(this)
            rvItemsView!!.adapter = scannedItemsListAdapter
            scannedItemsListAdapter!!.notifyDataSetChanged()
        }
        else
        // show placeholder
            showPlaceholder()

        //setting the buttons
        findViewById<Button>(R.id.button_clear).setOnClickListener(this)
        findViewById<Button>(R.id.button_send).setOnClickListener(this)

        //set back button
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    /*
        Displays the placeholder at the center of the screen

        Case when nothing was scanned and user wants to see what is already in the delivery_queue
     */
    private fun showPlaceholder() {
        // The send and clear buttons are hidden together with the list, so neither action is
        // offered on an empty queue.
        val llSendDelete = findViewById<LinearLayout>(R.id.llSendDelete)
        llSendDelete.visibility = View.GONE
        rvItemsView!!.visibility = View.GONE
        findViewById<TextView>(R.id.tvPlaceholder).visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        //delivery_queue functions & Buttons click
        when (v!!.id) {
            // The dialog can be dismissed with back or an outside touch, and that does the same as
            // choosing no.
            R.id.button_clear -> //Show a dialog to verify to clear or not the delivery_queue
                try {
                    MaterialDialog
                            .Builder(this)
                            .cancelable(true)
                            .canceledOnTouchOutside(true)
                            .title(getString(R.string.title_clear_queue))
                            .content(getString(R.string.description_clear_queue))
                            .positiveText(R.string.button_yes)
                            .onPositive { _, _ ->
                                val realm = Realm.getDefaultInstance()
                                realm.executeTransaction { it.where(ScanResult::class.java).findAll().deleteAllFromRealm() }
                                realm.close()
                                scannedItemsListAdapter!!.notifyDataSetChanged()
                                showPlaceholder()
                            }
                            .negativeText(R.string.button_no)
                            .show()
                } catch (e: Exception) {
                    showErrorMessage(e.message!!)
                }
            R.id.button_send -> //Show a dialog to verify to send the scanned deliveries or not
                try {
                    MaterialDialog
                            .Builder(this)
                            .cancelable(true)
                            .canceledOnTouchOutside(true)
                            .title(getString(R.string.title_send_queue))
                            .content(getString(R.string.description_send_queue))
                            .positiveText(R.string.button_yes)
                            .onPositive { _, _ ->
                                //Todo: code to send the queue once implemented
                                showMessage(R.string.coming_soon)
                                scannedItemsListAdapter!!.notifyDataSetChanged()
                            }
                            .negativeText(R.string.button_no)
                            .show()
                } catch (e: Exception) {
                    showErrorMessage(e.message!!)
                }
        }
    }

    /**
     * Callback for the remove item button in each row in the delivery_queue
     * Necessary to have a "know" if the user really wants to remove the scanned item from his list
     */
    override fun onItemDeleteClicked(scanQueueItem: ScanResult) {
        //Opens the Dialog that prompt the user when confirming the removal of the scanned item from his list
        val message = getString(R.string.prompt_confirm_delete_item) + "\n" + scanQueueItem.reference
        displayPromptDialog(
                message,
                getString(R.string.button_yes),
                getString(R.string.button_no),
                DialogInterface.OnClickListener { _, _ ->
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction {
                        it.where(ScanResult::class.java).equalTo("barcodeContents", scanQueueItem.barcodeContents).findFirst()?.deleteFromRealm()
                    }
                    realm.close()

                    //Refreshing the adapter's data to update it in the deliveries list
                    scannedItemsListAdapter!!.notifyDataSetChanged()

                    //When empty, a placeholder must be displayed
                    if (scannedItemsListAdapter!!.itemCount <= 0) {
                        showPlaceholder()
                    }
                },
                DialogInterface.OnClickListener { _, _ ->
                    //User don't want to delete, nothing happens!
                })

        //Updates the UI
        scannedItemsListAdapter!!.notifyDataSetChanged()
    }
}

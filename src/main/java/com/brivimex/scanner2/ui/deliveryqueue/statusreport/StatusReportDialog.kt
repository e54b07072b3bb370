/*
 * A dialog that lists status reports vertically and reports its closing through a callback.
 * onCreate builds the layout, wires the OK button, and attaches a StatusReportAdapter built from
 * the lists held at that moment. Assigning statusReports or stockItems later does not change what
 * is shown.
 */
package com.brivimex.scanner2.ui.deliveryqueue.statusreport

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.api.model.StatusReport
import com.brivimex.scanner2.domain.model.StockItem

class StatusReportDialog constructor(
    context: Context,
    var statusReports: List<StatusReport>, var stockItems: List<StockItem>,
    var callback: OnDialogDismissedCallback
) : Dialog(context) {
    var adapter: StatusReportAdapter? = null
    var recyclerView: RecyclerView? = null

    interface OnDialogDismissedCallback {
        fun onDialogDismissed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.status_report_dialog)
        val btnOk = findViewById<Button>(R.id.btnOk)
        btnOk.setOnClickListener { view -> onClick(view) }

        recyclerView = findViewById(R.id.rvStatusReports)
        recyclerView!!.layoutManager = LinearLayoutManager(context)

        adapter = StatusReportAdapter(statusReports, stockItems)
        recyclerView!!.adapter = adapter
        adapter!!.notifyDataSetChanged()

    }

    /**
     * The callback runs only from this OK handler, and before dismiss(). A back press or outside
     * touch on a cancelable dialog closes it without calling onDialogDismissed.
     */
    private fun onClick(v: View) {
        callback.onDialogDismissed()
        dismiss()
    }
}

// Replaces the view properties that Kotlin Android Extensions generated from the layout (its compiler plugin is not usable here)
package kotlinx.android.synthetic.main.listview_scanresult_item.view

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.brivimex.scanner2.R

// Types are left to inference, so like the plugin's they are platform types.
val View.tvStockItemNumber get() = findViewById<TextView>(R.id.tvStockItemNumber)
val View.tvStockItemQuantity get() = findViewById<TextView>(R.id.tvStockItemQuantity)
val View.tvStockItemAmount get() = findViewById<TextView>(R.id.tvStockItemAmount)
val View.tvStockItemDescription get() = findViewById<TextView>(R.id.tvStockItemDescription)
val View.tvStockItemMake get() = findViewById<TextView>(R.id.tvStockItemMake)
val View.btnDeleteListItem get() = findViewById<ImageButton>(R.id.btnDeleteListItem)

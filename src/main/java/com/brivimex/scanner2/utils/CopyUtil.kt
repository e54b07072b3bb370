/*
 * Puts a plain-text string on the system clipboard under the given label, replacing the current
 * primary clip, then shows an info toast formatted with that label.
 */
package com.brivimex.scanner2.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.brivimex.scanner2.R
import es.dmoral.toasty.Toasty

class CopyUtil {
    companion object {
        fun copyString(string: String, name: String, context: Context) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(name, string)
            clipboard.setPrimaryClip(clip)
            Toasty.info(context, context.getString(R.string.toast_copy, name)).show()
        }
    }

}

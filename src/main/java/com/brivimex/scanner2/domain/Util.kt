/*
 * Extension helpers for scan results and amounts. translateBarcodeContentRegex matches a result's
 * barcode against the result's own regex and copies capture groups into its fields by scan type
 * name; toCurrencyString formats an integer with a currency format chosen from the activity's
 * locale.
 */
package com.brivimex.scanner2.domain

import android.content.Context
import android.os.Build
import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.model.ScanResult
import com.brivimex.scanner2.domain.model.ScanType
import com.brivimex.scanner2.ui.BaseActivity
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.regex.Pattern

/**
 * Decode the regex groups that we found
 */
fun ScanResult.translateBarcodeContentRegex(scanType: ScanType, context: Context): ScanResult {
    try {
        val pattern: Pattern = Pattern.compile(this.regex)
        val matcher = pattern.matcher(this.barcodeContents)
        // matches requires the whole barcode to fit; a mismatch, a bad pattern, a missing group or
        // a non-numeric group all end in the catch below as a ScanAppException.
        if (!matcher.matches()) {
            throw Exception()
        }
        // Only Geevers and Dossier fill fields; other types come back unchanged after a successful
        // match. The supplier article number loses its spaces, so 12 34 becomes 1234.
        when (scanType.name) {
            "Geevers" -> {
                customerNr = matcher.group(1).toInt()
                amount = matcher.group(2).toInt()
                reference = matcher.group(3)
                articleNrGeevers = matcher.group(4)
                articleNrSupplier = matcher.group(5).replace(" ", "")
                price = matcher.group(6).toInt()
                orderNr = matcher.group(7)
            }
            "Dossier" -> {
                fileId = matcher.group(1).toInt()
            }
        }
        return this
    } catch (e: Exception) {
        if (e is ScanAppException) {
            throw e
        }

        throw ScanAppException(context.getString(R.string.error_regex_empty))
    }
}

fun Int.toCurrencyString(activity: BaseActivity): String {
    val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        activity.resources.configuration.locales.get(0)
    } else {
        activity.resources.configuration.locale
    }

    val c = Currency.getInstance(locale)
    // The currency only selects a formatting locale, so a Dutch euro locale formats like French,
    // and the Int is shown as whole units, not cents.
    val format = when (c.currencyCode) {
        "USD" -> NumberFormat.getCurrencyInstance(Locale.US)
        "EUR" -> NumberFormat.getCurrencyInstance(Locale.FRANCE)
        "GBP" -> NumberFormat.getCurrencyInstance(Locale.UK)
        "JPY" -> NumberFormat.getCurrencyInstance(Locale.JAPAN)
        else -> NumberFormat.getCurrencyInstance(Locale.getDefault())
    }

    return format.format(this)
}

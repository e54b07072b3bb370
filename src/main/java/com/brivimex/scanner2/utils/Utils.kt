/*
 * Extension helpers for scan results and for showing money. translateBarcodeContentRegex matches a
 * result's barcode text against that result's own regex. It then copies the numbered capture
 * groups into the result's fields, chosen by scan type. toCurrencyString formats an Int as a
 * currency amount, picking the format from the activity's current locale.
 */
package com.brivimex.scanner2.utils

import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.ScanAppException
import com.brivimex.scanner2.domain.model.ScanResult
import com.brivimex.scanner2.domain.model.ScanType
import com.brivimex.scanner2.ui.BaseActivity
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

fun ScanResult.translateBarcodeContentRegex(scanType: ScanType, context: Context): ScanResult {
    try {
        // Compiling and parsing both sit inside the try, so a bad pattern, a missing group or
        // non-numeric text all come out as ScanAppException.
        val p = Pattern.compile(this.regex)
        val matcher: Matcher = p.matcher(this.barcodeContents)
        if (matcher.matches()) {
            // Scan types other than these two match without touching any field, so the result
            // comes back unchanged.
            when (scanType.name) {
                "Geevers" -> {
                    // Geevers needs seven groups in this order; groups 1, 2 and 6 must parse as
                    // Int after trimming, e.g. " 42 " becomes 42.
                    this.customerNr = matcher.group(1).trim().toInt()
                    this.amount = matcher.group(2).trim().toInt()
                    this.reference = matcher.group(3).trim()
                    this.articleNrGeevers = matcher.group(4).trim()
                    this.articleNrSupplier = matcher.group(5).trim()
                    this.price = matcher.group(6).trim().toInt()
                    this.orderNr = matcher.group(7).trim()
                }
                "Dossier" -> {
                    // Unlike the Geevers groups, this one is not trimmed, so spaces around group 1
                    // make toInt throw.
                    this.fileId = matcher.group(1).toInt()
                }
            }
        } else {
            // A non-matching barcode is reported through the catch below
            throw Exception()
        }
    } catch (e: Exception) {
        // A ScanAppException passes through unchanged; anything else, including the mismatch
        // above, becomes the localized regex error.
        if (e is ScanAppException)
            throw e
        else
            throw ScanAppException(context.getString(R.string.error_regex_empty))
    }

    return this
}


fun Int.toCurrencyString(activity: BaseActivity): String {
    // The locales list exists from API 24; older versions read the single locale field instead.
    val locale: Locale = if (SDK_INT >= Build.VERSION_CODES.N) {
        activity.resources.configuration.locales[0]
    } else {
        activity.resources.configuration.locale
    }
    val currency = Currency.getInstance(locale)

    // Only the currency code picks the format locale, so any euro locale is formatted the French
    // way. The Int is a whole amount: 5 with EUR gives five euros, not five cents.
    val nf = when (currency.currencyCode) {
        "USD" -> NumberFormat.getCurrencyInstance(Locale.US)
        "GBP" -> NumberFormat.getCurrencyInstance(Locale.UK)
        "JPY" -> NumberFormat.getCurrencyInstance(Locale.JAPAN)
        "EUR" -> NumberFormat.getCurrencyInstance(Locale.FRANCE)
        else -> NumberFormat.getCurrencyInstance(Locale.getDefault())
    }
    return nf.format(this)
}

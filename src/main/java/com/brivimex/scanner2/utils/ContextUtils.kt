package com.brivimex.scanner2.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.asynclayoutinflater.view.AsyncLayoutInflater

fun Context.showKeyboard(view: View?) {
    view?.let {
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, 0)
    }
}

fun Context.hideKeyboard(view: View?) {
    view?.let {
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/**
 * Returns the height of the own activity widow as pixels
 */
fun Context.getWindowHeight(): Int {
    // Only an Activity is measured. Any other context returns -1, so callers must treat a negative
    // result as unknown.
    return if (this is Activity) {
        val displayMetrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.heightPixels
    } else
        -1
}

/**
 * Returns the width of the own activity widow as pixels
 */
fun Context.getWindowWidth(): Int {
    return if (this is Activity) {
        val displayMetrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.widthPixels
    } else
        -1
}

/**
 * Return the actionbar height in pixels
 */
fun Context.getActionBarHeight(): Int {
    val tv = TypedValue()
    // If the theme has no actionBarSize attribute, the result is 0.
    return if (this.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
        TypedValue.complexToDimensionPixelSize(tv.data, this.resources.displayMetrics)
    else
        0
}

/**
 * Return the statusbar height in pixels
 */
fun Context.getStatusBarHeight(): Int {
    var result = 0
    // getIdentifier returns 0 when the platform has no such dimen, and the result then stays 0.
    val resourceId = this.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0)
        result = this.resources.getDimensionPixelSize(resourceId)
    return result
}

/**
 * Returns true if the device is in landscape mode
 */
fun Context.isDeviceLandscape(): Boolean {
    // The caller must be an Activity, or a ClassCastException is thrown. Only rotations 90 and 270
    // count, so a display whose natural orientation is landscape reports false at rotation 0.
    return (this as Activity).windowManager.defaultDisplay.rotation == Surface.ROTATION_90
            ||
            this.windowManager.defaultDisplay.rotation == Surface.ROTATION_270
}

/**
 * Returns true if the service is running
 */
fun <T> Context.isServiceRunning(serviceClass: Class<T>): Boolean {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // MAX_VALUE asks for every running service. Services are matched by fully qualified class
    // name.
    return manager.getRunningServices(Integer.MAX_VALUE).any { serviceClass.name == it.service.className }
}

/**
 * Gets the string id by string name
 * @return string id or 0 on error
 */
fun Context.getStringIdByName(name: String): Int {

    return resources.getIdentifier(name, "string", packageName)
}

/**
 * Gets the string by string name
 * @return string or an empty string on error
 */
fun Context.getStringByName(name: String): String {
    val stringId = getStringIdByName(name)
    // A missing resource yields id 0, which returns an empty string.
    return if (stringId <= 0) {
        ""
    } else {
        getString(stringId)
    }
}

/**
 * The action runs before the view is attached. When animated, the view stays invisible while it is
 * added and is then shown.
 */
fun Context.loadAsync(res: Int, viewGroup: ViewGroup, animated: Boolean = true, action: (view: View) -> Unit) {
    AsyncLayoutInflater(this).inflate(res, viewGroup) { view, i, viewGroup ->
        action(view)
        if (animated) {
            view.visibility = View.INVISIBLE
        }
        viewGroup!!.addView(view)
        if (animated)
            view.visibility = View.VISIBLE
    }
}

/**
 * Gets the drawable id by string name
 * @return id or 0 on error
 */
fun Context.getDrawableIdByName(name: String): Int {
    // Returns 0 when no drawable has that name.
    return resources.getIdentifier(name, "drawable", packageName)
}

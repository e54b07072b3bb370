// Stand-in for LabeledSwitch (com.github.angads25:toggle), which no registry here serves: an Android Switch labelled ON/OFF.
package com.github.angads25.toggle

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch
import com.github.angads25.toggle.interfaces.OnToggledListener

class LabeledSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Switch(context, attrs) {

    private var onToggledListener: OnToggledListener? = null

    var isOn: Boolean
        get() = isChecked
        set(value) {
            isChecked = value
        }

    init {
        textOn = "ON"
        textOff = "OFF"
        showText = true
        // Clicks and drags both change the checked state; the listener hears each change.
        setOnCheckedChangeListener { _, isChecked -> onToggledListener?.onSwitched(this, isChecked) }
    }

    fun setOnToggledListener(onToggledListener: OnToggledListener) {
        this.onToggledListener = onToggledListener
    }
}

// Stand-in for LabeledSwitch's toggle listener (com.github.angads25:toggle), which no registry here serves.
package com.github.angads25.toggle.interfaces

import com.github.angads25.toggle.LabeledSwitch

fun interface OnToggledListener {
    fun onSwitched(labeledSwitch: LabeledSwitch, isOn: Boolean)
}

/*
 * Pairs each of the seven constants with a device model string held in model.
 */
package com.brivimex.scanner2.domain.model

enum class UnsupportedDevices(val model: String) {
    EKGC100("EK-GC100"),
    EKGS200("EK-GC200"),
    SMC115("SM-C115"),
    GTP5100("GT-P5100"),
    GTP5110("GT-P5110"),
    GTP5200("GT-P5200"),
    SMT530("SM-T530")
}

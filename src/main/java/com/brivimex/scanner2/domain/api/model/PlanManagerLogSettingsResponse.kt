/*
 * Immutable pair of prod and dev token strings, each defaulting to an empty string.
 */
package com.brivimex.scanner2.domain.api.model

data class PlanManagerLogSettingsResponse(val prodToken: String = "", val devToken: String = "")

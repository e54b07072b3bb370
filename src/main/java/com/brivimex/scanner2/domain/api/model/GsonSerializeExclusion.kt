package com.brivimex.scanner2.domain.api.model

import com.google.gson.ExclusionStrategy

/**
 * The same rule as [GsonDeserializeExclusion], for serializing: skips SimpleDateFormat fields.
 */
class GsonSerializeExclusion : ExclusionStrategy by GsonDeserializeExclusion()

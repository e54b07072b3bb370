/*
 * Pairs a response's status, code and message with the stock items it returns.
 */
package com.brivimex.scanner2.domain.api.model

import com.brivimex.scanner2.domain.model.StockItem

data class StockItemOverview(
        val status: String,
        val code: String,
        val message: String,
        val stock: List<StockItem>
)

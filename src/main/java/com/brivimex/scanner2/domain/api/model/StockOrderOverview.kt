/*
 * Carries a response's status, code and message alongside its list of stock orders.
 */
package com.brivimex.scanner2.domain.api.model

data class StockOrderOverview(
        val status: String,
        val code: String,
        val message: String,
        val stockorder: List<ResponseStockOrder>
)

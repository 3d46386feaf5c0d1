/*
 * Wraps one mutable URL; its default lets callers construct it without arguments.
 */
package com.galbevo.trade.entity

data class TradeTickerInfo(var merTradeTicketUrl: String = "")

/*
 * Keeps the text before the first space; null gives "", and a time with no space stays whole.
 */
package com.galbevo.commonbusiness.util

object DateFormatter {

    /** The date part of a backend time ("2027-06-30 23:59:59" -> "2027-06-30"). */
    @JvmStatic
    fun formatDate(time: String?): String = time?.substringBefore(' ') ?: ""
}

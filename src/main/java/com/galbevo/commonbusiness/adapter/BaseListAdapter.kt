/*
 * Base of the app's list adapters: subclasses only bind a row in convert.
 */
package com.galbevo.commonbusiness.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list adapter whose rows use [layoutRes]; [setData] replaces the whole list. */
abstract class BaseListAdapter<T>(layoutRes: Int) : BaseQuickAdapter<T, BaseViewHolder>(layoutRes) {

    /**
     * A Java-friendly name for setList; the list may be null.
     */
    fun setData(list: List<T>?) {
        setList(list)
    }
}

package com.galbevo.commonbusiness.entity

import g.g.b.a

data class ZoneInfo(
        var parent: Int = 0,
        var id: Long = 0,
        var name: String = ""
) : a {
    /**
     * An unset name returns an empty string as picker text.
     */
    override fun getPickerViewText(): String {
        return name
    }
}

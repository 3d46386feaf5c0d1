/*
 * Zone record that can be used directly as picker data; the picker shows only its name.
 */
package com.galbevo.commonbusiness.entity

import com.contrarywind.interfaces.IPickerViewData

data class ZoneInfo(
        var parent: Int = 0,
        var id: Long = 0,
        var name: String = ""
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}

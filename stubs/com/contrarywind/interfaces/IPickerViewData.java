package com.contrarywind.interfaces;

/** Stand-in for the picker library's item type (not served): the text a picker shows. */
public interface IPickerViewData {
    String getPickerViewText();
}

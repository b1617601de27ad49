/* Stand-in for com.bigkoo.pickerview.model.IPickerViewData of the Android-PickerView library:
 * an item that gives the text the picker shows for it. */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}

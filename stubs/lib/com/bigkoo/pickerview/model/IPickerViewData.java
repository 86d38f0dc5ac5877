// Stand-in for Android-PickerView's IPickerViewData, written for this app (the library is not
// served by any registry here): an item that gives the text OptionsPickerView shows for it.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}

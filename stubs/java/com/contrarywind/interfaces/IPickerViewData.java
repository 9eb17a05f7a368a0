// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind, not on Maven Central): an item
// that names itself in the picker.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}

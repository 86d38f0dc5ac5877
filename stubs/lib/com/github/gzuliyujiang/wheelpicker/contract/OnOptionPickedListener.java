// Stand-in for AndroidPicker's OnOptionPickedListener, written for this app (the library is not
// served by any registry here): the listener interface PersonInfoActivity implements.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnOptionPickedListener {
    void onOptionPicked(int position, Object item);
}

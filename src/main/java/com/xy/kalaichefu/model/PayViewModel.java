/*
 * Keeps an integer pay status as LiveData that starts at 0 and is created on first access.
 */
package com.xy.kalaichefu.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PayViewModel extends ViewModel {
    private MutableLiveData<Integer> payStatus;
    public MutableLiveData<Integer> getPayStatus() {
        // setValue must run on the main thread, so the first getPayStatus call belongs there.
        if(null == payStatus){
            payStatus = new MutableLiveData<Integer>();
            payStatus.setValue(0);
        }
        return payStatus;
    }

    /**
     * Replaces the instance; observers attached to the old one stop receiving updates.
     */
    public void setPayStatus(MutableLiveData<Integer> payStatus) {
        this.payStatus = payStatus;
    }



}

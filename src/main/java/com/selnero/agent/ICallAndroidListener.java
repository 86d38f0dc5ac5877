/*
 * Receives the string a page sends through AndroidInterface.callAndroid.
 */
package com.selnero.agent;

public interface ICallAndroidListener {
    // H5页面回传数据
    void onAndroidCallbackListener(String param);
}

/*
 * Keeps the running Application as a static singleton and styles the default toast maker at
 * startup. It also holds a public WeChat pay callback, a counter and a static push flag, all open
 * to other code.
 */
package com.xy.kalaichefu.wxapi;

import android.app.Application;
import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.xy.kalaichefu.R;

public class APP extends Application {

    public WeChatPayCallback weChatPayCallback;
    public int count = 0;
    public int getCount() {
        return count;
    }
    public static boolean isPush =false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getInstance returns null.
        instance = this;
        initToast();
    }
    public void initToast(){
        ToastUtils toastUtils = ToastUtils.getDefaultMaker();
        toastUtils.setBgColor(getColor(R.color.black_one));
        toastUtils.setGravity(Gravity.CENTER, 0, 0);
        toastUtils.setTextSize(18);
        toastUtils.setTextColor(getColor(R.color.white));
    }

    private static APP instance;
    public APP() {}

    public static APP getInstance() {
        return instance;
    }

}

/*
 * Shows the share_dialog layout with two clickable rows and a cancel text. A click on
 * ll_wechat_moments goes to the listener's onPositiveClick and a click on ll_wechat_friends goes
 * to onNegtiveClick. The listener field and setter use CommonDialog.OnClickBottomListener rather
 * than the interface declared inside this class. Only the cancel text closes the dialog, so after
 * a row click the listener decides whether to dismiss.
 */
package com.xy.kalaichefu.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.kalaichefu.R;

public class ShareDialog extends AlertDialog {


    private LinearLayout ll_wechat_moments;
    private LinearLayout ll_wechat_friends;
    private TextView tv_cancel;
    /**
     * Read at click time, so it can be set before or after show; when null, both rows do nothing.
     */
    public CommonDialog.OnClickBottomListener onClickBottomListener;

    public ShareDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        initView();
        // initEvent uses the views found by initView, so the order matters.
        initEvent();
    }

    //初始化界面控件
    private void initView() {
        ll_wechat_moments = findViewById(R.id.ll_wechat_moments);
        ll_wechat_friends =findViewById(R.id.ll_wechat_friends);
        tv_cancel =findViewById(R.id.tv_cancel);

    }



    //初始化监听器
    private void initEvent() {
        ll_wechat_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    // ll_wechat_moments is reported as the positive click.
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        ll_wechat_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    // ll_wechat_friends is reported as the negative click, which here is a second
                    // choice, not a cancel.
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only control that closes the dialog.
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Adds nothing to the base show; view lookup and listener wiring happen in onCreate on the
        // first show.
        super.show();
    }

    /**
     * Takes CommonDialog's listener type, not the OnClickBottomListener declared below, and
     * returns this for chaining.
     */
    public ShareDialog setOnClickBottomListener(CommonDialog.OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}

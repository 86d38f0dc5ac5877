/*
 * Builds a dialog from dialog_common that shows title, type, num and one TextView per content
 * line, and passes button taps to an OnClickBottomListener. Each setter stores its value and calls
 * refreshView. refreshView does nothing until onCreate has looked up the views; onCreate then
 * calls it itself. As a result, values set before the first show still appear, and values set
 * afterwards update the views at once.
 */
package com.xy.kalaichefu.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.kalaichefu.R;

import java.util.List;

/**
 * Session dialog: title, session ("场次"), count ("台数") and the content lines, with 确定 / 取消.
 * Neither button dismisses the dialog; the listener does.
 */
public class CommonDialog extends AlertDialog {

    private TextView tvTitle;
    private TextView tvType;
    private TextView tvNum;
    private LinearLayout llContent;
    private Button btCancel;
    private Button btConfirm;
    public OnClickBottomListener onClickBottomListener;
    private String title;//对话框标题
    private List<String> content;//对话框内容
    private String type;
    private String num;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters here. initView must run first, or refreshView sees a null tvTitle and
        // leaves every field blank. initEvent needs the buttons that initView has found.
        setContentView(R.layout.dialog_common);
        initView();
        refreshView();
        initEvent();
    }

    //初始化界面控件
    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvType = findViewById(R.id.tv_type);
        tvNum = findViewById(R.id.tv_num);
        llContent = findViewById(R.id.ll_content);
        btCancel = findViewById(R.id.bt_cancel);
        btConfirm = findViewById(R.id.bt_confirm);
    }

    /* the setters may run before the views exist (before the first show) */
    private void refreshView() {
        // Checking tvTitle stands for all six views, because initView assigns them together.
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(title);
        tvType.setText(type);
        tvNum.setText(num);
        // Each refresh rebuilds the rows instead of appending to them. For example, with three
        // content lines, a later setTitle still leaves three rows, not six.
        llContent.removeAllViews();
        // A null list and an empty list both leave the content area empty.
        if (content != null) {
            for (String line : content) {
                TextView tv = new TextView(getContext());
                tv.setText(line);
                // The single-argument setTextSize takes sp. The padding values are raw pixels.
                tv.setTextSize(14);
                tv.setPadding(0, 4, 0, 4);
                llContent.addView(tv);
            }
        }
    }

    //初始化监听器
    private void initEvent() {
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    /**
     * This overload takes a String, so a call with a String argument resolves here. A CharSequence
     * argument goes to the platform setTitle instead, and that call does not touch tvTitle.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        refreshView();
        return this;
    }

    public CommonDialog setType(String type) {
        this.type = type;
        refreshView();
        return this;
    }

    public CommonDialog setNum(String num) {
        this.num = num;
        refreshView();
        return this;
    }

    /**
     * The list is kept by reference. Changes made to it later appear only at the next refresh.
     */
    public CommonDialog setContent(List<String> content) {
        this.content = content;
        refreshView();
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();//确定按钮

        void onNegtiveClick();//取消按钮
    }
}

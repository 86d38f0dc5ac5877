/*
 * Shows the custom_dialog_two layout, which has a title, a text field and two buttons, and
 * forwards button clicks to an OnClickBottomListener. onCreate loads the layout, then initView
 * looks up the views, then initEvent attaches listeners to the buttons it found. show is
 * overridden so that once the window is up, refreshView gives the text field focus and asks for
 * the soft keyboard. Neither button closes the dialog itself, so closing is left to the listener.
 */
package com.xy.kalaichefu.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.kalaichefu.R;

import java.util.List;

public class CommonDialog_two extends AlertDialog {


    private TextView tvTitle;
    private EditText editTextTextPersonName;
    private View vUnderline;
    private Button btCancel;
    private Button btConfirm;
    /**
     * Public, so it can be set directly or through setOnClickBottomListener; when it is null, both
     * buttons do nothing.
     */
    public OnClickBottomListener onClickBottomListener;
    private String title;//对话框标题
    private List<String> content;//对话框内容
    private String type;
    private String num;

    public CommonDialog_two(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_two);
        // AlertDialog marks a window without its own text view as taking no input; this one has
        // the field, and the keyboard is to come up once the window has focus.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        initView();
        // initEvent dereferences btConfirm and btCancel, so it must run after initView or those
        // fields would still be null.
        initEvent();
    }

    //初始化界面控件
    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        editTextTextPersonName = findViewById(R.id.editTextTextPersonName);
        vUnderline = findViewById(R.id.v_underline);
        btCancel = findViewById(R.id.bt_cancel);
        btConfirm = findViewById(R.id.bt_confirm);
    }
    public void refreshView() {
        // Null until onCreate has run; show runs onCreate first, but a call before the first show
        // does nothing.
        if (editTextTextPersonName != null) {
            editTextTextPersonName.setFocusable(true);
            editTextTextPersonName.setFocusableInTouchMode(true);
            editTextTextPersonName.requestFocus();
            InputMethodManager imm = (InputMethodManager) editTextTextPersonName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 asks for the keyboard for this field; requestFocus has to come first so the
            // input method targets the field.
            imm.showSoftInput(editTextTextPersonName, 0);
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

    @Override
    public void show() {
        super.show();
        // super.show creates the window and runs onCreate on the first show, so the text field has
        // been looked up by the time refreshView uses it.
        refreshView();
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public CommonDialog_two setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        /**
         * Called from the confirm button; to close the dialog the listener must dismiss it.
         */
        void onPositiveClick();//确定按钮

        /**
         * Called from the cancel button, which also leaves the dialog open.
         */
        void onNegtiveClick();//取消按钮
    }
}

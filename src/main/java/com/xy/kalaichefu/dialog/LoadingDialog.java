/*
 * A modal loading dialog that shows the given text under an animated image from the dialog_load
 * layout. The window is a centred 120 by 120 square passed through dp2px, with a half-strength
 * background dim. Back presses and outside touches cannot close it, so only cancelDialog,
 * showDialog's restart or a direct cancel/dismiss removes it.
 */
package com.xy.kalaichefu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.databinding.DataBindingUtil;

import com.xy.kalaichefu.R;
import com.xy.kalaichefu.Util.UnitUtils;
import com.xy.kalaichefu.databinding.DialogLoadBinding;

public class LoadingDialog extends Dialog {

    private final String txt;

    public LoadingDialog(Context context) {
        // Uses the loading_dialog theme and the default text.
        this(context, R.style.loading_dialog, "连接中...");
    }

    public LoadingDialog(Context context, int themeResId, String txt) {
      // A themeResId of 0 falls back to loading_dialog.
      super(context, themeResId == 0 ? R.style.loading_dialog : themeResId);
      this.txt = txt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is dialog_load, so the result is a DialogLoadBinding; with no parent, the
        // window size comes from the params set below.
        DialogLoadBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_load,null,false);
        setContentView(binding.getRoot());
        binding.tvLoad.setText(txt);
        setCanceledOnTouchOutside(false);
        // Together with the line above, only code can close the dialog.
        setCancelable(false);

        //获取动画资源
        Animation loadingAnima = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        binding.ivLoad.startAnimation(loadingAnima);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().getAttributes().dimAmount = 0.5f;  //背景也透明   1完全不透明
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Width and height both come from dp2px on 120, so the window is square.
        layoutParams.width = UnitUtils.dp2px(getContext(), 120);
        layoutParams.height = UnitUtils.dp2px(getContext(), 120);
        // The params were changed in place; setAttributes is what applies them to the window.
        getWindow().setAttributes(layoutParams);
    }

    /** 展示Dialog */
    public void showDialog() {
      // If already showing, it is cancelled first, which also fires any cancel listener, and then
      // shown again.
      if (isShowing())
        this.cancel();
      this.show();
    }

    /** 取消Dialog */
    public void cancelDialog() {
      // Does nothing when the dialog is not showing, so extra calls are harmless.
      if (isShowing())
        this.cancel();
    }
}

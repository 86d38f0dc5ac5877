/*
 * Shows the agreement layout in an AlertDialog and passes taps on its two buttons to one
 * OnClickBottomListener, which decides what happens next. The listener field is read at click
 * time, so it may be set before or after show(). A tap while no listener is set does nothing.
 */
package com.xy.kalaichefu;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * First-run dialog with the user agreement and privacy policy summary: 同意 / 不同意.
 * Neither button dismisses the dialog; the listener does.
 */
public class agreementDialog extends AlertDialog {

    private Button btAgree;
    private Button btDisagree;
    /**
     * Public as well as settable through the chained setter, so callers may assign it either way.
     */
    public OnClickBottomListener onClickBottomListener;

    public agreementDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise they return null
        // and setOnClickListener throws.
        setContentView(R.layout.dialog_agreement);
        btAgree = findViewById(R.id.bt_agree);
        btDisagree = findViewById(R.id.bt_disagree);
        btAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        btDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.oncancelClick();
                }
            }
        });
    }

    /**
     * Returns this so that the setter can be chained before show().
     */
    public agreementDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();//同意

        void oncancelClick();//不同意
    }
}

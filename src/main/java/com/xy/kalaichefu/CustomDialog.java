/*
 * Builds a two-button confirmation dialog. The Builder collects the texts and listeners, and
 * create() wraps the Builder itself in the dialog. onCreate reads the Builder on first show and
 * fills the dialog_custom layout from it. Because the Builder is kept rather than copied, setters
 * called after create() but before the first show still take effect. A null title or null button
 * text hides that view, and a button without a listener simply dismisses the dialog.
 */
package com.xy.kalaichefu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Confirmation dialog (title, message, positive and negative button) made by CustomDialog.Builder.
 * The buttons call their listener with (dialog, BUTTON_POSITIVE / BUTTON_NEGATIVE); the listener
 * dismisses.
 */
public class CustomDialog extends AlertDialog {

    private final Builder builder;

    /**
     * Private, so dialogs come only from Builder.create(); the Builder's context becomes the
     * dialog's context.
     */
    private CustomDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvMessage = findViewById(R.id.tv_message);
        Button btPositive = findViewById(R.id.bt_positive);
        Button btNegative = findViewById(R.id.bt_negative);
        tvTitle.setText(builder.title);
        // A null title collapses the view so no blank row is left; the message is not checked, so
        // a null message leaves its view visible but empty.
        tvTitle.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
        tvMessage.setText(builder.message);
        // BUTTON_POSITIVE and BUTTON_NEGATIVE are passed on as "which", so one shared listener can
        // tell the two buttons apart.
        bindButton(btPositive, builder.positiveText, builder.positiveListener, DialogInterface.BUTTON_POSITIVE);
        bindButton(btNegative, builder.negativeText, builder.negativeListener, DialogInterface.BUTTON_NEGATIVE);
    }

    private void bindButton(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is given, dismissing is left to it, and the dialog stays open
                // unless the listener dismisses it.
                if (listener != null) {
                    listener.onClick(CustomDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            return new CustomDialog(this);
        }
    }
}

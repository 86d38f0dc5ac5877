// Stand-in for BGAQRCode's ScanBoxView, written for this app (the library is not served by any
// registry here): the scan frame shown over the camera area, with its tip text.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class ScanBoxView extends TextView {

    private String tipText = "将二维码放入框内，即可自动扫描";

    public ScanBoxView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable box = new GradientDrawable();
        box.setStroke((int) (2 * context.getResources().getDisplayMetrics().density), Color.GREEN);
        setBackground(box);
        setText(tipText);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        setText(tipText);
    }
}

// Stand-in for BGAQRCode's ZXingView, written for this app (the library is not served by any
// registry here): the scanner view placed in the layout; all its behaviour is QRCodeView's.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

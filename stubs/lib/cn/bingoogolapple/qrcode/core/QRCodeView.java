// Stand-in for BGAQRCode's QRCodeView, written for this app (the library is not served by any
// registry here). A plain stand-in for the camera scanner: there is no camera device here, so the
// view shows a dark preview area with the scan box, and whatever drives the device hands decoded
// text to onDecoded(String), which reaches the Delegate while spotting is on.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        scanBoxView = new ScanBoxView(context);
        int side = (int) (240 * context.getResources().getDisplayMetrics().density);
        addView(scanBoxView, new LayoutParams(side, side, Gravity.CENTER));
        scanBoxView.setVisibility(View.GONE);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Starts the preview; nothing is recognised until spotting starts. There is no camera
     * device here, so the preview area stays dark. */
    public void startCamera() {
    }

    /** Starts the preview if needed and recognises codes. */
    public void startSpot() {
        startCamera();
        spotting = true;
    }

    /** Shows the scan box and recognises codes. */
    public void startSpotAndShowRect() {
        startSpot();
        scanBoxView.setVisibility(View.VISIBLE);
    }

    /** Stops the preview and recognition and hides the scan box. */
    public void stopCamera() {
        spotting = false;
        scanBoxView.setVisibility(View.GONE);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * Called by the scanner device with the text of a code it decoded. While spotting is on, the
     * text goes to Delegate.onScanQRCodeSuccess on the main thread and spotting stops (startSpot
     * resumes it), so one code is delivered once.
     */
    public void onDecoded(final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    onDecoded(text);
                }
            });
            return;
        }
        if (!spotting || delegate == null) {
            return;
        }
        spotting = false;
        delegate.onScanQRCodeSuccess(text);
    }
}

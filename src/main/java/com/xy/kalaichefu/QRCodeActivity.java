/*
 * Runs a camera QR scanner and hands the first decoded text back to the activity that started it.
 * onStart asks for whichever of the camera and storage permissions are still missing. If none are
 * missing, it starts preview and recognition itself; otherwise onRequestPermissionsResult starts
 * them once every requested permission is granted. The ZXingView reports back through the Delegate
 * methods: a successful decode sets the result and finishes, and brightness changes add or remove
 * a hint line on the scan box. onStop stops the camera, so each return to the foreground runs
 * onStart's check again.
 */
package com.xy.kalaichefu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scanner screen. It returns the decoded text to the caller with RESULT_OK and the extra
 * "extra_data", then closes.
 */
public class QRCodeActivity extends AppCompatActivity implements QRCodeView.Delegate {
    private static final String TAG = QRCodeActivity.class.getSimpleName();
    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not compare it, so any
     * permission result delivered here is handled the same way.
     */
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;

    private ZXingView mZXingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        mZXingView = (ZXingView) findViewById(R.id.zxingview);
        // Registers this activity to receive decode, camera-error and brightness callbacks;
        // onScanQRCodeSuccess is reached only through this registration.
        mZXingView.setDelegate(this);

        findViewById(R.id.capture_imageview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();


        // =======================动态申请权限=================================
        List<String> permissions = new ArrayList<>();
        // Only permissions not yet granted are collected, so after both are granted a later visit
        // skips the request and opens the camera directly.
        if (ActivityCompat.checkSelfPermission(QRCodeActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(QRCodeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[0]),
                    REQUEST_CODE_QRCODE_PERMISSIONS);
        } else {
            mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
            mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the start in onStart: the camera is released whenever the screen is hidden
        // and started again when it is shown.
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件

        super.onDestroy();
    }

    // 权限处理回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array comes from an interrupted request; in that case the camera is not
        // started.
        if (grantResults.length > 0) {
            int grantedCount = 0;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    grantedCount += 1;
                }
            }
            // The camera starts only if every returned entry is granted. Example: camera and
            // storage are requested and only camera is granted, so grantedCount is 1 of 2; the
            // partial branch logs and the preview stays off.
            if (grantedCount == grantResults.length) {
                mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
                mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
            }else  if(grantedCount!=0){
                System.out.println("获取部分权限");
            }else {
                System.out.println("用户拒绝了权限");
            }
        }else {
            ActivityCompat.shouldShowRequestPermissionRationale(QRCodeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        vibrate();
        mZXingView.startSpot(); // 开始识别
        Intent intent = new Intent();
        intent.putExtra("extra_data",result);
        // The caller reads RESULT_OK and "extra_data". Finishing right away means only the
        // first decoded code is returned.
        QRCodeActivity.this.setResult(RESULT_OK,intent );
        QRCodeActivity.this.finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        // Example: with tip text T, a dark callback makes it T plus the hint. When it is light
        // again, substring up to the hint's index restores T. The contains checks stop repeated
        // dark callbacks from appending the hint twice.
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    private void vibrate() {
    }
}

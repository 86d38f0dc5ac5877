/*
 * Keeps every followed link in one WebView, adds a Save image menu item on long-pressed images,
 * and sets the header at each page start. onPageStarted copies the header's title, phone, batch
 * and end-time texts into fields, then shows a share icon on two detail URLs and the title text on
 * the search URL, leaving the header alone for all others. The share dialog's buttons call Share,
 * which builds a search-page link from those copied fields rather than from the page URL.
 * saveImage checks storage permission, then downloads and writes the image on a background thread.
 */
package com.xy.kalaichefu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.kalaichefu.Util.WeChatShareUtils;
import com.xy.kalaichefu.dialog.CommonDialog;
import com.xy.kalaichefu.dialog.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class CustomWebViewClient2 extends WebViewClient implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
    private Context context;
    private WebView webView;
    private View rootView;
    /**
     * These keep "123" until the first onPageStarted copies the header texts over them.
     */
    private String title = "123";
    private String time = "123";
    private String phone = "123";
    private String batch = "123";

    /**
     * Set on each long-press over an image and read when Save image is chosen.
     */
    private String imageUrl;

    /**
     * saveImage returns right after requesting permission, so a save happens only on a later try.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1234;
    /**
     * Registers for the WebView's context menu; setWebViewClient is not called here.
     */
    public CustomWebViewClient2(Context context, WebView webView, View rootView) {
        this.context = context;
        this.webView = webView;
        this.rootView = rootView;
        webView.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // 获取被长按的链接
        WebView.HitTestResult result = webView.getHitTestResult();
        int type = result.getType();

        // Only plain images and images inside links get the Save item; other hits get no menu
        // entry.
        if (type == WebView.HitTestResult.IMAGE_TYPE ||
                type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            imageUrl = result.getExtra();
            menu.add(0, 1, 0, "保存图片").setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // 在当前 WebView 中加载 URL
        webView.loadUrl(url);
        // Returning true tells the WebView the host handled the URL, and the loadUrl above does
        // that, so the page opens here.
        return true; // 表示拦截该 URL
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Id 1 is the Save image item added in onCreateContextMenu; other ids return false and are
        // not consumed.
        switch (item.getItemId()) {
            case 1:
                // 保存图片
                saveImage(imageUrl);
                return true;
            default:
                return false;
        }
    }

    /**
     * Without permission it asks when context is an Activity and returns without saving; with it,
     * network and disk work run on a new thread.
     */
    private void saveImage(final String imageUrl) {
        // 检查写入权限
        if (context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 请求写入权限
            if (context instanceof Activity) {
                ((Activity) context).requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_WRITE_EXTERNAL_STORAGE);
            }
            // 等待用户授权
            return;
        }

        // 在后台线程中保存图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("saveImage","开始保存图片");
                Log.d("saveImageimageUrl",imageUrl);
                final Bitmap bitmap = loadBitmapFromUrl(imageUrl);
                if (bitmap != null) {
                    // 生成唯一的文件名
                    String fileName = generateUniqueFileName() + ".jpg";
                    final File file = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), fileName);

                    // The stream closes even when compress or flush throws, and the catch only
                    // logs.
                    try (OutputStream outputStream = new FileOutputStream(file)) {
                        Log.w("yzy","保存");
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();

                        // 刷新媒体库以显示保存的图片
                        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                                null, null);

                        Log.d("saveImage", "图片保存成功");
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("saveImage", "保存图片时出错: " + e.getMessage());
                    }
                } else {
                    Log.w("saveImage", "无法加载图片");
                }
            }
        }).start();
    }

    /**
     * Current time in milliseconds plus a random 0 to 999 lowers the chance of two saves picking
     * one name.
     */
    private String generateUniqueFileName() {
        // 使用随机数生成文件名
        long timestamp = System.currentTimeMillis();
        int random = new Random().nextInt(1000);
        return "image_" + timestamp + "_" + random;
    }

    /**
     * Returns the decoded image, or null on any IOException (malformed URL, failed connection,
     * error status) or when the bytes cannot be decoded.
     */
    private Bitmap loadBitmapFromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        InputStream input = null;
        Bitmap bitmap = null;

        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * The base implementation passes the URL string to the overload above, so links stay in this
     * WebView on either overload.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        final TextView tv_id_right = (TextView) rootView.findViewById(R.id.tv_id_right);
        final TextView titleView = (TextView) rootView.findViewById(R.id.tv_title_head);
        final ImageView iv_right_head = (ImageView) rootView.findViewById(R.id.iv_right_head);
        // Share reads the header texts as they are when this page starts.
        title = ((TextView) rootView.findViewById(R.id.HTit)).getText().toString();
        phone = ((TextView) rootView.findViewById(R.id.Hphone)).getText().toString();
        batch = ((TextView) rootView.findViewById(R.id.Hbatch)).getText().toString();
        time = ((TextView) rootView.findViewById(R.id.HendTime)).getText().toString();
        // The detail check runs before the search check, and a URL matching neither changes
        // nothing in the header.
        if (url.contains("https://app.example/api/view/details1.html")||url.contains("https://app.example/paiche/collectdetails.html")) {
            ((FragmentAndPageSlideActivity) context).runOnUiThread(new Runnable() {
                public void run() {
                    iv_right_head.setVisibility(View.VISIBLE);
                    tv_id_right.setVisibility(View.GONE);
                }
            });
            // A new listener on each detail page replaces the old one; Share reads the header
            // fields from the latest page start.
            iv_right_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   StringBuffer buffer= new StringBuffer(url);
                   int phoneIndex = buffer.indexOf("phone=");
                   if (phoneIndex >= 0) {
                       buffer.delete(phoneIndex,phoneIndex+"phone=".length()+12);
                   }
                   String myurl =buffer.toString();
                    ShareDialog dialog = new ShareDialog(context);
                    Window dialogWindow = dialog.getWindow();
                    // 对话框贴底显示，宽度占满
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // Clearing the decor padding lets MATCH_PARENT reach the screen edges, and the
                    // changed attributes apply only once passed back through setAttributes.
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    lp.gravity = Gravity.BOTTOM;
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialogWindow.setAttributes(lp);
                    dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // Positive passes scene 1 and negative 0; WeChatShareUtils.shareUrl
                            // decides what each means.
                            Share(1);
                        }

                        @Override
                        public void onNegtiveClick() {
                            Share(0);
                        }
                    }).show();
                }
            });

        }
        else if (url.contains("https://app.example/api/view/searchnew2.html")) {
            // Puts back the header title and swaps the share icon for the right-hand text view.
            titleView.setText(title);
            iv_right_head.setVisibility(View.GONE);
            tv_id_right.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Values go into the link as they are, e.g. batch B7, time T1 and phone P2 give the query
     * batch=B7&endtime=T1&phone=P2.
     */
    private void Share(int scene){
        String shareUrl = "https://app.example/api/view/search.html?batch="
                + batch
                + "&endtime=" + time
                + "&phone=" + phone ;
        Log.d("", "Share: " + shareUrl);
        // getInstance runs first for its effect, and only then is the static weChatShareUtils
        // field read.
        WeChatShareUtils.getInstance(context);
        WeChatShareUtils weChatShareUtils = WeChatShareUtils.weChatShareUtils;
        if (weChatShareUtils.isSupportWX()) {
            // 分享的标题
            String shareTitle = title + "\n" + batch;
            // icon
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher1);
            // 分享的来源
            String shareSource = "示例应用";

            weChatShareUtils.shareUrl(shareUrl, shareSource, bitmap, shareTitle, scene);
        } else {
            // Shown when isSupportWX is false; nothing is shared then.
            Toast.makeText(context, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show();
        }
    }

}

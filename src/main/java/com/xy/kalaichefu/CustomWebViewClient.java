/*
 * Drives one WebView's page loads and the header views around it in rootView. A long-press on an
 * image adds a menu item whose click downloads the image on a background thread and saves it as a
 * JPEG in the public Pictures folder. Each page start copies four header texts into fields that
 * Share later puts into the share link. Detail pages get a share icon that opens a bottom dialog,
 * and the search page gets the header title.
 */
package com.xy.kalaichefu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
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

/**
 * Handles page loads for one WebView, offers a "save image" item on long-pressed images, and
 * toggles header views in rootView according to the page being loaded.
 */
public class CustomWebViewClient extends WebViewClient implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
    private Context context;
    private WebView webView;
    /**
     * Set in onCreateContextMenu and read in onMenuItemClick, so it always holds the image from
     * the most recent long-press.
     */
    private String imageUrl;
    /**
     * Request code passed to requestPermissions when the storage permission is missing.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1234;
    private  View rootView;
    /**
     * Overwritten from the header TextViews on every onPageStarted; Share reads these four fields,
     * so a share before any page start sends these initial values.
     */
    private String title="123";
    private String time="123";
    private String phone="123";
    private String batch="123";
    public CustomWebViewClient(Context context, WebView webView,View rootView) {
        this.context = context;
        this.webView = webView;
        this.rootView=rootView;

        // Registering this object makes long-presses on the WebView call onCreateContextMenu
        // below.
        webView.setOnCreateContextMenuListener(this);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The hit test describes the element under the last long-press; only the two image types
        // get the save item.
        WebView.HitTestResult result = webView.getHitTestResult();

        // 检查点击的是否为图片或可保存图片的类型
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            imageUrl = result.getExtra(); // 获取图片的URL

            // 添加保存图片的菜单项
            MenuItem saveImageItem = menu.add(Menu.NONE, 1, Menu.NONE, "保存图片");
            saveImageItem.setOnMenuItemClickListener(this);
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);

        // Links with the alipays scheme go to an external app. If starting the activity throws,
        // returning false lets the WebView load the link itself.
        if(uri.getScheme().equals("alipays")){
            try{
                // 交给外部应用打开
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                context.startActivity(intent);
            } catch(Exception e) { //防止没有安装的情况
                return false;
            }
            return true;
        } else{
            // 其他的URL，直接在当前 WebView 中加载
            view.loadUrl(url);
            return true;
        }
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any other item id returns false so other handlers may take the click.
        if (item.getItemId() == 1) {
            // 保存图片的逻辑

            saveImage(imageUrl);
            return true;
        }
        return false;
    }

    private void saveImage(final String imageUrl) {
        // When the permission is missing, the save stops after the request; the user has to
        // long-press and choose the item again once it is granted.
        if (context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 如果没有权限，请求权限
            if (context instanceof Activity) {
                ((Activity) context).requestPermissions(
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_WRITE_EXTERNAL_STORAGE);
            }
            return; // 在权限请求之前直接返回，不继续执行保存图片的操作
        }

        // 在子线程中保存图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("saveImage", "开始保存图片");
                Log.d("saveImageimageUrl", imageUrl);
                // 从URL加载图片
                Bitmap bitmap = loadBitmapFromUrl(imageUrl);
                // A null bitmap covers both a failed download and bytes that BitmapFactory could
                // not decode; either way nothing is written.
                if (bitmap != null) {
                    // 生成不重复的文件名
                    String fileName = generateUniqueFileName() + ".jpg";
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);

                    try (OutputStream os = new FileOutputStream(file)) {
                        Log.w("dev", "保存");
                        // Quality 100 is the highest JPEG setting, so the file is as close to the
                        // decoded bitmap as JPEG allows.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        os.flush();

                        // 通知媒体扫描器更新相册
                        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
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

    // 生成不重复的文件名
    private String generateUniqueFileName() {
        // 可以使用当前时间戳加上一个随机数来生成唯一的文件名
        return "image_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000);
    }

    /**
     * Returns null instead of throwing: a malformed URL is a MalformedURLException, an
     * IOException, and lands in the same catch as network errors.
     */
    private Bitmap loadBitmapFromUrl(String imageUrl) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The framework's default version of this overload forwards the request's URL to the
        // String overload, so the alipays handling above also applies here.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // These lookups assume rootView contains all these ids; a missing id gives null and the
        // calls below would throw.
        TextView tv_id_right = rootView.findViewById(R.id.tv_id_right);
        TextView tv_title_head = rootView.findViewById(R.id.tv_title_head);

        ImageView iv_right_head = rootView.findViewById(R.id.iv_right_head);
        // Share reads the header texts as they are when this page starts.
        title = ((TextView) rootView.findViewById(R.id.HTit)).getText().toString();
        phone = ((TextView) rootView.findViewById(R.id.Hphone)).getText().toString();
        batch = ((TextView) rootView.findViewById(R.id.Hbatch)).getText().toString();
        time = ((TextView) rootView.findViewById(R.id.HendTime)).getText().toString();
        if(url.contains("https://shop.example/api/view/details1.html") || url.contains("https://shop.example/paiche/collectdetails.html")){
            ((FragmentAndPageSlideActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iv_right_head.setVisibility(View.VISIBLE);
                    tv_id_right.setVisibility(View.GONE);

                }
            });

            iv_right_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 去掉URL中的phone参数
                    StringBuffer sb = new StringBuffer(url);
                    int phoneIndex = sb.indexOf("phone=");
                    if (phoneIndex >= 0) {
                        sb.delete(phoneIndex, phoneIndex+18);
                    }
                    String modifiedQueryString = String.valueOf(sb);



                    ShareDialog dialog = new ShareDialog(context);
                    // Pins the dialog to the bottom edge at full width with no decor padding, so
                    // it shows as a bottom sheet.
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    attributes.gravity = Gravity.BOTTOM;
                    attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(attributes);
                    dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // Both buttons call Share, passing 1 or 0 as the scene value for
                            // shareUrl.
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
        else if(url.contains("https://shop.example/api/view/searchnew2.html")){
            tv_title_head.setText(title);
            iv_right_head.setVisibility(View.GONE);
            tv_id_right.setVisibility(View.VISIBLE);
        }
    }
    private void Share(int scene) {
        // Built from the fields saved at the latest onPageStarted, so it shares that page's batch,
        // end time and phone values.
        String url="https://shop.example/api/view/search.html?batch="+batch+"&endtime="+time+"&phone="+phone;
        Log.d("", "Share: "+url);
        // Must run before the static weChatShareUtils field is read on the next line, since this
        // call is what sets it up.
        WeChatShareUtils.getInstance(context);
        if (WeChatShareUtils.weChatShareUtils.isSupportWX()) {
            String description = title + "\n" + batch;
            // The shared link uses the app's launcher drawable as its thumbnail and the title and
            // batch, on separate lines, as its description.
            Bitmap resource = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher1);
            WeChatShareUtils.weChatShareUtils.shareUrl(url, "爱车之家", resource, description, scene);
        } else {
            Toast.makeText(context, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Runs one WebView and its header. Every followed link is reloaded in the same WebView, and each
 * page start copies the header texts into fields and matches the URL against fixed substrings:
 * detail pages get a share icon, search pages get the title, a fixed list of report pages keep the
 * header, and all others hide it through restore. Detail pages also store the decoded URL and
 * carnumber parameter, which Share reads when a share-dialog button is pressed. A long-press on an
 * image records its address, and the Save image item hands it to saveImage, which downloads and
 * writes it on a background thread.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Serves every page in one WebView. It keeps links inside this WebView, sets the header in rootView
 * for each URL, offers image saving on long-press and shares detail pages to WeChat. context must
 * be a FragmentAndPageSlideActivity, because onPageStarted and restore cast it.
 */
public class CustomWebViewClient1 extends WebViewClient implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
    private Context context;
    private WebView webView;
    /**
     * Every findViewById here searches this view, so it must contain the header views (headTit,
     * title, right icon and text, HTit, Hphone, Hbatch, HendTime) and displayWebPages.
     */
    private View rootView;
    private String title = "";
    private String time = "";
    private String phone = "";
    private String batch = "";
    /**
     * The carnumber query value of the latest detail page; it is null when that URL lacks the
     * parameter or parsing stopped before reaching it.
     */
    private String licensePlate = "";
    /**
     * Latest detail-page URL, decoded once; Share removes its phone parameter to get the shared
     * link. It stays empty until a detail page starts.
     */
    private String decodedAddress = "";
    /**
     * Set on each long-press over an image and read when Save image is chosen, so the last image
     * pressed is the one saved.
     */
    private String imageUrl;

    /**
     * saveImage returns right after requesting permission, so saving happens only on a later try
     * once permission is granted.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1234;
    /**
     * Registers this object for long-press context menus on the WebView; setWebViewClient is not
     * called here.
     */
    public CustomWebViewClient1(Context context, WebView webView, View rootView) {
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

        // Only plain images and images inside links get a menu entry; for any other hit type the
        // menu gets no Save item.
        if (type == WebView.HitTestResult.IMAGE_TYPE ||
                type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            imageUrl = result.getExtra();
            // Item id 1 is what onMenuItemClick switches on, and the per-item listener routes the
            // click back to this object.
            menu.add(0, 1, 0, "保存图片").setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // 在当前 WebView 中加载 URL
        webView.loadUrl(url);
        // Returning true tells the WebView the host handled this URL, and the loadUrl call above
        // is that handling, so the page still opens here.
        return true; // 表示拦截该 URL
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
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
     * Without storage permission it asks for it (only when context is an Activity) and returns
     * without saving; otherwise network and disk work run on a new thread so the calling thread
     * never waits on them.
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
                    String fileName = generateUniqueFileName() + ".png";
                    final File file = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), fileName);

                    // Parent directories are created only when the target is missing, so Pictures
                    // exists before the stream opens; an existing file is overwritten.
                    if(file.exists()){
                        Log.w("msg","执行文件操作"); // 文件存在，可以执行相应的操作
                    }else {
                        Log.w("msg","文件不存在，进行相应的处理");
                        file.getParentFile().mkdirs();
                    }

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
     * Joins the current time in milliseconds with a random number from 0 to 999; the caller adds
     * the extension.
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
     * Newer WebView versions call this overload; the base implementation passes the URL string to
     * the overload above, so links stay in this WebView either way.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * The URL checks run in order, so a URL matching several lists takes the first branch; the
     * report list leaves the header as the previous page set it.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        final TextView tv_id_right = (TextView) rootView.findViewById(R.id.tv_id_right);
        final TextView titleView = (TextView) rootView.findViewById(R.id.tv_title_head);
        final ImageView iv_right_head = (ImageView) rootView.findViewById(R.id.iv_right_head);
        final LinearLayout headTit = (LinearLayout) rootView.findViewById(R.id.headTit);
        //头

        TextView topphone = (TextView) rootView.findViewById(R.id.Hphone);
        TextView HendTime = (TextView) rootView.findViewById(R.id.HendTime);
        TextView Hbatch = (TextView) rootView.findViewById(R.id.Hbatch);
        TextView HTit = (TextView) rootView.findViewById(R.id.HTit);
        // Reading the header before branching means Share later uses the texts shown when this
        // page started.
        title = HTit.getText().toString();
        phone = topphone.getText().toString();
        batch = Hbatch.getText().toString();
        time = HendTime.getText().toString();
        if (url.contains("https://app.example/api/view/details1.html")||url.contains("https://app.example/api/view/details_ms.html")||url.contains("https://app.example/paiche/collectdetails.html")||url.contains("https://portal.example/APP/UI/app/homePage/debtPackageDetails.html")) {
            try {
                this.decodedAddress = URLDecoder.decode(url, "UTF-8");
                // getParamsFromUrl decodes each part once, so the raw URL goes in.
                Map<String, String> params = getParamsFromUrl(url);
                licensePlate = params.get("carnumber");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is supported on every Java platform, so this rethrow only satisfies the
                // checked exception.
                throw new RuntimeException(e);
            }

            ((FragmentAndPageSlideActivity) context).runOnUiThread(new Runnable() {
                public void run() {
                    iv_right_head.setVisibility(View.VISIBLE);
                    tv_id_right.setVisibility(View.GONE);
                }
            });
            // Each detail page sets a new listener that replaces the old one; its buttons call
            // Share, which reads the fields as the latest page start left them.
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
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialogWindow.setLayout(layoutParams.width, layoutParams.height);
                    dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // The positive button passes scene 1 and the negative passes 0;
                            // WeChatShareUtils.shareUrl decides what each scene means.
                            Share(1);
                        }

                        @Override
                        public void onNegtiveClick() {
                            Share(0);
                        }
                    }).show();
                }
            });

        } else if (url.contains("https://app.example/api/view/searchnew2.html")||url.contains("https://app.example/api/view/searchnew_ms.html")) {
            if (headTit.getVisibility() == View.VISIBLE) {
                headTit.setVisibility(View.INVISIBLE);
            }
            else {
                headTit.setVisibility(View.INVISIBLE);
            }
            // Shows the header title read at this page start and swaps the share icon for the
            // right-hand text view.
            titleView.setText(title);
            iv_right_head.setVisibility(View.GONE);
            tv_id_right.setVisibility(View.VISIBLE);
        }else if(url.contains("lanbenjia") ||
                url.contains("f2e.yichengpai.cn") ||//宜城拍
                url.contains("car-inspection.guazi.com") ||//瓜子
                url.contains("&type=estimate") ||//瓜子
                url.contains("chaboshi") ||
                url.contains("zhixinping") ||
                url.contains("auction.youxinpai.com") ||//优信拍
                url.contains("wxcarinspect.bochewang.cn")||//博车网
                url.contains("https://rpcapi.che300.com/inception/RemoteReport/postLoanNewReport") ||//车300
                url.contains("http://rpcapi.che300.com/inception/RemoteReport/postLoanNewReport") ||//车300
                url.contains("https://rpcapi.che300.com/inception/RemoteReport/postLoanReport") ||//车300
                url.contains("http://rpcapi.che300.com/inception/RemoteReport/postLoanReport") ||//车300
                url.contains("https://app.example/api/view/custom-title.html") ||// 默认自定义 webview标题样式
                url.contains("https://m.chaboshi.cn/cbsActivity/index.html")){
            // 这些页面保持当前标题栏不变
        }
        else {
            restore(context, rootView);
        }

    }

    // 隐藏标题栏，网页区域占满
    public void restore(Context context, View view) {
        ((FragmentAndPageSlideActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                LinearLayout headTit = (LinearLayout) view.findViewById(R.id.headTit);
                headTit.setVisibility(View.GONE);
                LinearLayout displayWebPages = (LinearLayout) view.findViewById(R.id.displayWebPages);
                // Weight 100 lets displayWebPages take the space headTit gave up; setLayoutParams
                // is needed for the changed weight to trigger a new layout.
                LinearLayout.LayoutParams linerParams = (LinearLayout.LayoutParams) displayWebPages.getLayoutParams();
                linerParams.weight = 100;
                displayWebPages.setLayoutParams(linerParams);
            }
        });
    }

    /**
     * Returns decoded name-value pairs from the query, which excludes any #fragment; no query or a
     * malformed URL gives an empty map. Splitting before decoding keeps an encoded %26 inside one
     * value, and a repeated name keeps its last value: ?a=1&a=2 gives a=2.
     */
    public static Map<String, String> getParamsFromUrl(String url) {
        Map<String, String> params = new HashMap<>();
        try {
            URL uri = new URL(url);
            String query = uri.getQuery();

            if (query != null) {
                String[] pairs = query.split("&");
                for (String pair : pairs) {
                    String[] keyValue = pair.split("=", 2);
                    // For a=b=c the value is b=c; a=&b=1 keeps a as "". A pair without = throws
                    // here, and the catch returns only the pairs added before it.
                    params.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
    private void Share(int scene){
        // Removes the phone parameter wherever it stands: ?a=1&phone=9&b=2 becomes ?a=1&b=2 and
        // ?phone=9&a=1 becomes ?a=1.
        String shareUrl = decodedAddress.replaceAll("&phone=[^&]*|(?<=\\?)phone=[^&]*&?", "");
        System.out.println(shareUrl);
        Log.d("", "Share: " + shareUrl);
        // getInstance is called for its effect and the static weChatShareUtils field is read after
        // it, so this order must stay.
        WeChatShareUtils.getInstance(context);
        WeChatShareUtils weChatShareUtils = WeChatShareUtils.weChatShareUtils;
        if (weChatShareUtils.isSupportWX()) {
            // 分享的标题
            String shareTitle = title + "\n" + licensePlate;
            // icon
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher1);
            // 分享的来源
            String shareSource = "示例应用";

            weChatShareUtils.shareUrl(shareUrl, shareSource, bitmap, shareTitle, scene);
        } else {
            Toast.makeText(context, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Drives the JavaScript interface that the main screen's web page calls by invoking its methods
 * directly, then answering the camera, album and payment screens they start through Robolectric
 * shadows. start() signs in, builds the screen, fakes an installed camera app and returns the
 * interface the page reaches as "android". answer() feeds a result back to whichever activity was
 * started last. Results come back as JavaScript run on the page, read by lastJs(), and recognised
 * VINs and uploaded file addresses land in the "cache" preferences, read by cache(). Some tests
 * point Constant.BASE_URL at unreachable ports partway through, so the steps within a test depend
 * on their order.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.*;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.*;
import android.os.*;
import android.provider.*;
import android.webkit.*;

import com.android.internal.view.menu.*;
import com.tencent.mm.opensdk.modelpay.*;
import com.xy.kalaichefu.http.Constant;
import com.xy.kalaichefu.wxapi.WXPayEntryActivity;
import com.xy.kalaichefu.wxapi.WXZFEntryActivity;

import java.io.*;
import java.util.*;

import backend.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** Tab 1 bridge: images, VIN, pay; saving a page image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeTest {
    /**
     * Set by start(); the helpers that read the screen or the backend need start() to have run
     * first.
     */
    private FragmentAndPageSlideActivity a;
    private BackendServer backend;

    private Fragment1.WebAppInterface start() {
        backend = TestSupport.signedIn();
        a = Robolectric.buildActivity(FragmentAndPageSlideActivity.class).setup().get();
        // Runs the work the screen posted to the main thread during setup before the WebView and
        // its interface are read.
        shadowOf(Looper.getMainLooper()).idle();
        // a camera app on the device
        ResolveInfo cam = new ResolveInfo();
        cam.activityInfo = new ActivityInfo();
        cam.activityInfo.name = "Camera";
        cam.activityInfo.applicationInfo = new ApplicationInfo();
        cam.activityInfo.packageName = cam.activityInfo.applicationInfo.packageName = "com.example.camera";
        // Robolectric's package manager starts empty, so this entry lets the capture intent
        // resolve to a handler.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cam);
        // Calling this object's methods directly plays the part of the page's script.
        return (Fragment1.WebAppInterface) shadowOf(web()).getJavascriptInterface("android");
    }

    private WebView web() {
        return a.findViewById(R.id.webView);
    }

    private String lastJs() {
        return shadowOf(web()).getLastEvaluatedJavascript();
    }

    private String lastRequest() {
        List<String> r = backend.requests();
        // The newest request body the backend received; this throws if none has arrived yet.
        return r.get(r.size() - 1);
    }

    private String cache(String key) {
        // Returns null when the key is absent, which the failure checks use to show that nothing
        // was stored.
        return a.getSharedPreferences("cache", 0).getString(key, null);
    }

    private Bitmap bitmap(int color) {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private Uri file(String name, byte[] bytes) throws Exception {
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return Uri.fromFile(f);
    }

    private Uri png(int color) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        return file("pic" + color + ".png", out.toByteArray());
    }

    /**
     * Takes the activity the code under test just started, checks its action, returns RESULT_OK
     * with the data, then idles so the result's main-thread handling runs before any assertion.
     */
    private void answer(String action, Intent data) {
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(action, started.getAction());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String recogniseByCamera(Fragment1.WebAppInterface js) {
        js.cameraButton();
        answer(MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", bitmap(Color.RED)));
        // Recognition ends either by running xc(...) on the page or by showing a toast, so either
        // one counts as done; String.valueOf covers the case where no JavaScript has run yet.
        TestSupport.waitFor("the VIN reply", () -> String.valueOf(lastJs()).startsWith("javascript:xc(") || TestSupport.toast() != null);
        return cache("vin");
    }

    private void expectToast(String text) {
        TestSupport.waitFor(text, () -> text.equals(TestSupport.toast()));
        // Clearing the toasts means a later wait for the same text needs a new toast and cannot
        // match this one.
        ShadowToast.reset();
    }

    @Test
    public void cameraAndAlbumImagesReachThePage() throws Exception {
        Fragment1.WebAppInterface js = start();
        js.camera("2");
        answer(MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", bitmap(Color.RED)));
        // The camera thumbnail reaches the page as a PNG data URL (iVBOR is the Base64 form of the
        // PNG signature), and the id given to camera() comes back as the second argument.
        assertTrue(lastJs().startsWith("javascript:getImgBase64('data:image/png;base64,iVBOR"));
        assertTrue(lastJs().endsWith("','2');"));
        // the album asks for storage first and opens only once it is granted
        js.album("3");
        // Without storage permission, album() starts no picker and asks for permission with
        // request code 123.
        assertNotEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(123, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js.album("3");
        answer(Intent.ACTION_PICK, new Intent().setData(png(Color.BLUE)));
        // The picked file is a PNG, yet the page gets JPEG data (/9j/ is the Base64 form of a
        // JPEG's first bytes), so album images are re-encoded.
        assertTrue(lastJs().startsWith("javascript:getImgBase64('data:image/jpeg;base64,/9j/"));
        assertTrue(lastJs().endsWith("','3');"));
    }

    @Test
    public void vinRecognisedFromCameraAndGallery() throws Exception {
        Fragment1.WebAppInterface js = start();
        String vin = recogniseByCamera(js); // the camera first: nothing else has run on this page
        // The VIN is cached as a JSON string, quotes included, holding exactly 17 capitals or
        // digits.
        assertTrue(vin, vin.matches("\"[A-Z0-9]{17}\""));
        assertTrue(lastRequest().contains("\"request\":\"shibievin\""));
        // httpsfile holds the uploaded picture's address on the backend's files path, also quoted.
        assertTrue(cache("httpsfile").startsWith("\"" + backend.apiUrl().replace("api/", "files/")));
        assertEquals("javascript:xc('" + vin + "');", lastJs());
        js.galleryButton();
        answer(Intent.ACTION_PICK, new Intent().setData(png(Color.BLUE)));
        TestSupport.waitFor("xcs", () -> lastJs().startsWith("javascript:xcs("));
        // Gallery recognition reports through xcs instead of xc and replaces the cached VIN with
        // the new picture's result.
        assertNotEquals(vin, cache("vin"));
        assertEquals("javascript:xcs('" + cache("vin") + "');", lastJs());
        js.updateVin("LSVAB1234567890XY");
        // A VIN typed on the page is stored in the same quoted form as a recognised one.
        assertEquals("\"LSVAB1234567890XY\"", cache("vin"));
    }

    @Test
    public void vinRecognitionFailuresShowToast() throws Exception {
        Fragment1.WebAppInterface js = start();
        js.galleryButton();
        // Bytes that do not decode as an image end in the failure toast, and no VIN is stored.
        answer(Intent.ACTION_PICK, new Intent().setData(file("bad.png", "not a picture".getBytes())));
        expectToast("识别失败");
        assertNull(cache("vin"));
        // Nothing listens on port 1, so the connection is refused and the request fails at once.
        Constant.BASE_URL = "http://127.0.0.1:1/"; // the API cannot be reached
        js.galleryButton();
        answer(Intent.ACTION_PICK, new Intent().setData(png(Color.BLUE)));
        expectToast("识别失败");
        // Port 0 lets the system choose a free port; the socket accepts the connection but never
        // replies.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) { // takes the request, answers nothing
            Constant.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            js.cameraButton();
            answer(MediaStore.ACTION_IMAGE_CAPTURE, new Intent().putExtra("data", bitmap(Color.RED)));
            assertNull(TestSupport.toast()); // the screen is not held up by the request
        }
        // Leaving the try block closes the socket, which ends the pending request, and only then
        // does the failure toast appear.
        expectToast("识别失败");
        assertNull(cache("vin"));
    }

    @Test
    public void ownerDataChecksThenPayEndsWithoutWeChat() {
        Fragment1.WebAppInterface js = start();
        String owner = "{'memberName':'%s','idcards':'%s','memberPhone':'%s','carType':'轿车','spic':'%s'}";
        // The values follow the order of the template's fields, and the messages below use the
        // same order, so blanking v[i] must give messages[i].
        String[] ok = {"李四", "310101199001011234", "13900000001", "data:image/png;base64,AAAA"};
        js.zf(String.format(owner, (Object[]) ok), TestSupport.PHONE);
        // Before any VIN is recognised, valid owner data is refused with this toast.
        expectToast("请先上传驾驶证");
        String vin = recogniseByCamera(js);
        String[] messages = {"车主姓名不能为空", "车主身份证不能为空", "车主手机号不能为空", "签名不能为空"};
        // Each field is blanked on its own, so each check is reached while the others are valid.
        for (int i = 0; i < 4; i++) {
            String[] v = ok.clone();
            v[i] = "";
            js.zf(String.format(owner, (Object[]) v), TestSupport.PHONE);
            expectToast(messages[i]);
        }
        // None of the refused submissions opened the payment screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        js.zf(String.format(owner, (Object[]) ok), TestSupport.PHONE);
        // Once every check passes, the page is told to run clickJS and the payment screen opens
        // carrying the cached VIN and, as dpic, the uploaded file address.
        assertEquals("javascript:clickJS();", lastJs());
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(vin, pay.getStringExtra("vin"));
        assertEquals(cache("httpsfile"), pay.getStringExtra("dpic"));

        WXZFEntryActivity z = Robolectric.buildActivity(WXZFEntryActivity.class, pay).setup().get();
        z.findViewById(R.id.zhifuId).performClick();
        expectToast("您未安装微信");
        String wxpay = lastRequest();
        // The wxpay request carries the VIN without the quotes it has in the cache.
        assertTrue(wxpay, wxpay.contains("\"request\":\"wxpay\"") && wxpay.contains("\"vin\":\"" + vin.replace("\"", "") + "\""));
        Constant.BASE_URL = "http://127.0.0.1:1/"; // no prepay reply
        z.findViewById(R.id.zhifuId).performClick();
        expectToast("支付出现错误");
        // WeChat's answer comes back through its entry screen to the pay screen's listener
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("phone", TestSupport.PHONE).putExtra("money", "1")).setup().get();
        entry.findViewById(R.id.zhifuId).performClick();
        expectToast("支付出现错误"); // the pay host is not here
        // errCode -2, 0 and -1 map in turn to cancelled, success and error, and after each one the
        // cached VIN and file address are gone.
        int[] codes = {-2, 0, -1};
        String[] toasts = {"您已经取消支付", "支付成功", "支付出现错误"};
        for (int i = 0; i < 3; i++) {
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            entry.onResp(resp);
            expectToast(toasts[i]);
            assertNull(cache("vin"));
            assertNull(cache("httpsfile"));
        }
        // The payment screen started from the page has finished by this point.
        assertTrue(z.isFinishing());
    }

    @Test
    public void longPressSavesPageImage() throws Exception {
        start();
        WebView w = web();
        String image = backend.apiUrl().replace("api/", "qr/KC000001.png");
        // The WebView reports an image under the long press, at a URL the backend serves.
        shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        ContextMenuBuilder menu = new ContextMenuBuilder(a);
        w.createContextMenu(menu);
        assertEquals("保存图片", menu.findItem(1).getTitle().toString());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        menu.performIdentifierAction(1, 0);
        // Without write permission, the first save asks for it with request code 1234 and writes
        // nothing.
        assertEquals(1234, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu.performIdentifierAction(1, 0);
        // Saving runs in the background; waiting for more than two bytes ensures the header read
        // below is present.
        TestSupport.waitFor("saved image", () -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 2);
        File saved = dir.listFiles()[0];
        assertTrue(saved.getName(), saved.getName().matches("image_\\d+_\\d+\\.png"));
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved.toPath());
        // The file is named .png but starts with FF D8, the JPEG start-of-image marker, so the
        // image is written as JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}

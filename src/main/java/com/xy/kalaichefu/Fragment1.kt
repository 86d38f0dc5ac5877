/*
 * Hosts a web page in a WebView and lets the page's scripts drive the surrounding activity, the
 * header bar, photo picking, payment and sharing. onViewCreated sets up the WebView, wires the
 * Back key and the header buttons, loads the home page and registers WebAppInterface under the
 * name android. After that, most control arrives as calls from page scripts on the WebView's
 * bridge thread, so header and layout changes are wrapped in runOnUiThread. The showHead variants
 * fill the header, resize the page area and store decodedAddress, which the share dialog and
 * Share/Share1 read later. A showHead call therefore has to come before any sharing. Most bridge
 * methods cast the context to FragmentAndPageSlideActivity and throw ClassCastException if hosted
 * by any other activity.
 */
package com.xy.kalaichefu

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ThreadUtils
import com.xy.kalaichefu.Util.WeChatShareUtils
import com.xy.kalaichefu.dialog.CommonDialog
import com.xy.kalaichefu.dialog.ShareDialog
import com.xy.kalaichefu.wxapi.WXZFEntryActivity

import java.net.URLDecoder
import java.net.URLEncoder

import org.json.JSONObject

/**
 * The fragment_1 layout holds the WebView, a header row headTit and a displayWebPages container
 * whose layout weight is switched between 99 and 100 as the header is shown or removed.
 */
class Fragment1 : BaseFragment() {

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView
    private var dataFromActivity: String? = null
    override fun layoutRes(): Int {
        return R.layout.fragment_1
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState) // 调用父类的 onViewCreated 方法，以确保父类的初始化逻辑正常执行
        webView = view.findViewById(R.id.webView)
        // 清除缓存历史
        webView.clearCache(true)
        val headTit = view.findViewById<LinearLayout>(R.id.headTit)
        webView.webViewClient = object : WebViewClient() {}
        //启动硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        //监听物理返回键
        webView.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                // 处理返回键事件
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    // 处理返回事件
                    // 判断webView是否能加载网页

                    webView.goBack()

                    // The history is checked again after stepping back: the bottom bar stays
                    // hidden while deeper pages remain and is shown once the first page is
                    // reached.
                    if (webView.canGoBack()) {
                        val pageActivity = requireActivity() as FragmentAndPageSlideActivity
                        pageActivity.hideBottomBar()
                    } else {
                        val pageActivity = requireActivity() as FragmentAndPageSlideActivity
                        pageActivity.showBottomBar()
                    }

                    // 消费返回事件
                    return@setOnKeyListener true
                }
            }
            // Other keys, and Back with no history, return false so the activity handles them as
            // usual.
            false
        }


        val tvIdRight = view.findViewById<TextView>(R.id.tv_id_right)
        val  fh = view.findViewById<ImageView>(R.id.fh)
        // Unlike the Back key handler, the header back arrow does not touch the bottom bar.
        fh.setOnClickListener{
            webView.goBack()
        }
        // Passes the phone and batch text currently shown in the header, which a showHead call
        // fills in; before such a call these are whatever the layout sets.
        tvIdRight.setOnClickListener {
            val hPhone = view.findViewById<TextView>(R.id.Hphone)
            val hBatch = view.findViewById<TextView>(R.id.Hbatch)
            val intent = Intent(requireActivity(),BatchquotationActivity::class.java)
            intent.putExtra("Hphone",hPhone.text.toString())
            intent.putExtra("batch",hBatch.text.toString())
            startActivity(intent)
        }

        // With the cache cleared above and LOAD_NO_CACHE set just below, the page and its later
        // navigations are fetched from the network rather than the local cache.
        webView.loadUrl("https://carsvc.example/app/homePage/homepageCopy.html")
        webView.settings.javaScriptEnabled = true
        // 启用 JavaScript

        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.allowContentAccess = true
        webView.settings.domStorageEnabled = true
        // Together with loadWithOverviewMode below, the page's viewport meta tag is honored and
        // the page is zoomed out to fit the screen width.
        webView.settings.useWideViewPort = true
        //允许加载本地文件html  file协议
        webView.settings.allowFileAccess = true
        //自适应屏幕大小
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //自适应手机屏幕
        webView.settings.loadWithOverviewMode = true
        //android java 和 js进行通讯，避免js注入漏洞，android 4.2及以上版本只能采用注解的方式。
        webView.webViewClient = CustomWebViewClient1(context, webView, view)
        // Page scripts reach the bridge as window.android. Only methods marked
        // @JavascriptInterface are callable from there, so Share and Share1 can be called from
        // Kotlin only. The bridge keeps the activity, the root view and the WebView for as long as
        // the WebView holds it.
        webView.addJavascriptInterface(WebAppInterface(requireActivity(), view, webView), "android")
    }
    //还原效果图
    fun restore(mContext: Context, view: View){
        (mContext as FragmentAndPageSlideActivity).runOnUiThread {
            // Makes the same change as the bridge's hideHead. The page area takes weight 100 and
            // the header becomes GONE, so its space is released instead of being left blank as
            // INVISIBLE would.
            val headTit = view.findViewById<LinearLayout>(R.id.headTit)
            val layout = view.findViewById<LinearLayout>(R.id.displayWebPages)
            // 获取布局的 LayoutParams 对象
            val layoutParams = layout.layoutParams as LinearLayout.LayoutParams
            // 设置所需的权重
            layoutParams.weight = 100f
            // 更新布局参数
            layout.layoutParams = layoutParams
            headTit.visibility = View.GONE
        }
    }
    /**
     * Bridge object whose annotated methods page scripts call. It shares decodedAddress between
     * the showHead variants, which write it, and the share paths, which read it.
     */
    class WebAppInterface(private val mContext: Context, private val view: View, private val webView: WebView) {
        /**
         * Read only when a share button is tapped, so the link shared is the one from the latest
         * showHead call, not the one in effect when the listener was attached; it is empty until
         * the first call.
         */
        var decodedAddress = ""

        /**
         * Like every bridge call, this runs on the WebView's bridge thread, not the UI thread.
         */
        @JavascriptInterface
        fun menuBarShowAndHide() {
            (mContext as FragmentAndPageSlideActivity).toggleBottomBar()
        }

        /*
        *webView返回上一页
        * */
        @JavascriptInterface
        fun goBacks(){
            // WebView methods must run on the UI thread, while bridge calls arrive on a background
            // thread, hence the hop.
            ThreadUtils.runOnUiThread {
                webView.goBack()

            }
        }
        /**
         * Hands the URL to whatever app handles ACTION_VIEW for it; if no app matches,
         * startActivity throws ActivityNotFoundException.
         */
        @JavascriptInterface
        fun downloadReport(url: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            mContext.startActivity(intent)
        }

        /**
         * zf and updateVin both read and write the vin key through this helper.
         */
        var tool = Tool()
        var myHttpClient = MyHttpClient()
        /**
         * Validation runs in order: a cached vin first, then memberName, idcards, memberPhone and
         * spic must be non-empty. The first failure shows its toast and stops the call; carType is
         * not checked.
         */
        @JavascriptInterface

        fun zf(str: String,phone:String) {
            Log.w("data", str)
            // Throws JSONException if str is not a JSON object or if any of the five keys below is
            // missing.
            val json = JSONObject(str)
            val isCache = tool.containsCache(mContext, "vin")
            val memberName = json.get("memberName").toString()
            val idcards = json.get("idcards").toString()
            val memberPhone = json.get("memberPhone").toString()
            val carType = json.get("carType").toString()
            val spic = json.get("spic").toString()
            if (!isCache) {
                Toast.makeText(mContext, "请先上传驾驶证", Toast.LENGTH_SHORT).show()
            } else if (memberName == "") {
                Toast.makeText(mContext, "车主姓名不能为空", Toast.LENGTH_SHORT).show()
            } else if (idcards == "") {
                Toast.makeText(mContext, "车主身份证不能为空", Toast.LENGTH_SHORT).show()
            } else if (memberPhone == "") {
                Toast.makeText(mContext, "车主手机号不能为空", Toast.LENGTH_SHORT).show()
            } else if (spic == "") {
                Toast.makeText(mContext, "签名不能为空", Toast.LENGTH_SHORT).show()
            } else {
                // evaluateJavascript must be called on the UI thread. The script runs before the
                // payment screen opens, and the value it returns is ignored.
                ThreadUtils.runOnUiThread{
                    webView.evaluateJavascript(
                        "javascript:clickJS();"
                    ) { value: String? ->

                    }
                }
                // updateVin writes this key with surrounding quote marks, so a vin saved there
                // arrives in that quoted form.
                val vin = tool.readCache(mContext, "vin")
                val dpic = tool.readCache(mContext, "httpsfile")
                val intent = Intent(mContext, WXZFEntryActivity::class.java)
                intent.putExtra("phone", phone)
                intent.putExtra("vin", vin)
                intent.putExtra("dpic", dpic)
                intent.putExtra("memberName", memberName)
                intent.putExtra("idcards", idcards)
                intent.putExtra("memberPhone", memberPhone)
                intent.putExtra("carType", carType)
                intent.putExtra("spic", spic)
                mContext.startActivity(intent)
            }
        }

        /**
         * Returns false at the first permission that is not granted; an empty list gives true.
         */
        private fun hasPermissions(context: Context, vararg permissions: String): Boolean {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }

        //选择照片拍照或者相册选取
        @JavascriptInterface
        fun camera(index: String) {
            (mContext as FragmentAndPageSlideActivity).camera(webView, index)
        }

        /**
         * Like camera above, this passes the WebView and index through unchanged to the activity.
         */
        @JavascriptInterface
        fun album(index: String) {
            (mContext as FragmentAndPageSlideActivity).album(webView, index)
        }

        /**
         * Opens the contract screen without extras, unlike getShowStatus, which adds urlPdf.
         */
        @JavascriptInterface
        fun finishFromJS() {
            val intent = Intent(mContext, SignTheContractActivity::class.java)
            mContext.startActivity(intent)
        }

        /**
         * cameraButton and galleryButton pass only the WebView and take no index.
         */
        @JavascriptInterface
        fun cameraButton() {
            (mContext as FragmentAndPageSlideActivity).dispatchTakePictureIntent(webView)
        }
        @JavascriptInterface
        fun galleryButton() {
            (mContext as FragmentAndPageSlideActivity).dispatchPickImageIntent(webView)
        }

        /**
         * ACTION_DIAL only opens the dialer with the number filled in, so no call-phone permission
         * is needed; "123" becomes the URI tel:123.
         */
        @JavascriptInterface
        fun phoneCall(phoneNumber: String) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$phoneNumber")
            mContext.startActivity(intent)
        }

        /**
         * The activity is asked to request permissions only when at least one of storage read,
         * storage write or camera is not granted; which ones it requests is up to its
         * requestPermissions.
         */
        @JavascriptInterface
        fun ObtainPermissions() {
            val mainActivity = mContext as FragmentAndPageSlideActivity
            val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )

            if (hasPermissions(mContext, *permissions)) {
                // 权限已授予
            } else {
                // 权限未授予，请求权限
                mainActivity.requestPermissions()
            }
        }

        /**
         * Stores the value wrapped in quote marks: ABC123 is saved as "ABC123" including the
         * quotes, and zf later reads it back under the same key.
         */
        @JavascriptInterface
        fun updateVin(vin: String) {
            Log.w("vinnew", "\"$vin\"")
            tool.saveCache(mContext, "vin", "\"$vin" + "\"")
        }

        /**
         * The URL travels to SignTheContractActivity as the urlPdf extra.
         */
        @JavascriptInterface
        fun getShowStatus(url:String){
            val intent = Intent(mContext, SignTheContractActivity::class.java)
            intent.putExtra("urlPdf",url)
            mContext.startActivity(intent)
        }
        /**
         * Adding CATEGORY_BROWSABLE limits the match to activities that may be opened from a
         * browser link.
         */
        @JavascriptInterface
        fun getStatus(url:String){
            val intent = Intent(Intent.ACTION_VIEW)
            val contentUrl = Uri.parse(url)
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.data = contentUrl
            mContext.startActivity(intent)
        }

        /**
         * Mirror of the showHead variants: the page area goes back to weight 100 and the header is
         * removed with GONE.
         */
        @JavascriptInterface
        fun hideHead(){
            (mContext as FragmentAndPageSlideActivity).runOnUiThread {
                val headTit = view.findViewById<LinearLayout>(R.id.headTit)
                val layout = view.findViewById<LinearLayout>(R.id.displayWebPages)
                // 获取布局的 LayoutParams 对象
                val layoutParams = layout.layoutParams as LinearLayout.LayoutParams
                // 设置所需的权重
                layoutParams.weight = 100f
                // 更新布局参数
                layout.layoutParams = layoutParams
                headTit.visibility = View.GONE
        }
        }
        /**
         * Fills the header with the page's values, toggles its visibility, gives the page area
         * weight 99 and prepares a share link with its dialog. Unlike showHead1, showHead2 and
         * showHead3, it leaves the visibility of the share icon and tv_id_right unchanged.
         */
        @JavascriptInterface
        fun showHead(title:String,batch:String,phone:String,end:String){
            Log.w("sdfsdf","$title $batch $phone $end")
            (mContext as FragmentAndPageSlideActivity).runOnUiThread{
                val headTit = view.findViewById<LinearLayout>(R.id.headTit)
                val hPhone = view.findViewById<TextView>(R.id.Hphone)
                val hBatch = view.findViewById<TextView>(R.id.Hbatch)
                val HendTime = view.findViewById<TextView>(R.id.HendTime)
                val HTit = view.findViewById<TextView>(R.id.HTit)
                val ivRightHead = view.findViewById<ImageView>(R.id.iv_right_head)
                // Each value is URL-encoded with UTF-8, so a title of A B is sent as
                // batchName=A+B, and an ampersand inside batch cannot split the query.
                decodedAddress = "https://carsvc.example/api/view/searchnew2_mp.html?phone=${URLEncoder.encode(phone, "UTF-8")}&batch=${URLEncoder.encode(batch, "UTF-8")}&batchName=${URLEncoder.encode(title, "UTF-8")}"
                // Each showHead call replaces this listener, so the icon always opens the dialog
                // set up by the latest call.
                ivRightHead.setOnClickListener {
                    val dialog = ShareDialog(mContext)
                    val window = dialog.window
                    val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // The dialog spans the full screen width and is only as tall as its content.
                    window!!.setLayout(params.width,params.height); //设置对话框宽高
                    dialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener{
                        // The positive button shares with scene value 1 and the negative with 0;
                        // both send the text 【end】 followed by a newline and the title.
                        override fun onPositiveClick() {
                            val combinedString = "【$end】\n$title"
                            WeChatShareUtils.getInstance(mContext)
                            if (WeChatShareUtils.weChatShareUtils.isSupportWX) {
                                val bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher1)
                                WeChatShareUtils.weChatShareUtils.shareUrl(decodedAddress, "演示平台",  bitmap, combinedString, 1)
                            } else {
                                Toast.makeText(mContext, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show()
                            }

                        }
                        override fun onNegtiveClick() {
                            val combinedString = "【$end】\n$title"
                            WeChatShareUtils.getInstance(mContext)
                            if (WeChatShareUtils.weChatShareUtils.isSupportWX) {
                                val bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher1)
                                WeChatShareUtils.weChatShareUtils.shareUrl(decodedAddress, "演示平台",  bitmap, combinedString, 0)
                            } else {
                                Toast.makeText(mContext, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }).show()

                }

                // 使用 runOnUiThread 在主线程中更新 UI 元素
                HTit.text = title
                hPhone.text = phone
                hBatch.text = batch
                HendTime.text = end
                // This toggles rather than sets. A second call while the header is visible makes
                // it INVISIBLE, which hides it but keeps its space, while the page area stays at
                // weight 99.
                headTit.visibility = if(headTit.visibility == View.VISIBLE ) View.INVISIBLE else View.VISIBLE

                // 获取布局的 LayoutParams 对象
                val layout = view.findViewById<LinearLayout>(R.id.displayWebPages)
                // hideHead and restore put the weight back to 100 and set the header to GONE.
                val layoutParams = layout.layoutParams as LinearLayout.LayoutParams
                // 设置所需的权重
                layoutParams.weight = 99f
                // 更新布局参数
                layout.layoutParams = layoutParams

                view.findViewById<TextView>(R.id.tv_title_head).text = title

            }



        }

        /**
         * Same as showHead except that it builds the login variant of the link, shows the share
         * icon and hides tv_id_right.
         */
        @JavascriptInterface
        fun showHead3(title:String,batch:String,phone:String,end:String){
            Log.w("sdfsdf","$title $batch $phone $end")
            (mContext as FragmentAndPageSlideActivity).runOnUiThread{
                val headTit = view.findViewById<LinearLayout>(R.id.headTit)
                val hPhone = view.findViewById<TextView>(R.id.Hphone)
                val hBatch = view.findViewById<TextView>(R.id.Hbatch)
                val HendTime = view.findViewById<TextView>(R.id.HendTime)
                val HTit = view.findViewById<TextView>(R.id.HTit)
                val ivRightHead = view.findViewById<ImageView>(R.id.iv_right_head)
                ivRightHead.visibility = View.VISIBLE
                // As in showHead, every query value is URL-encoded with UTF-8.
                decodedAddress = "https://carsvc.example/api/view/searchnew2_mp_login.html?phone=${URLEncoder.encode(phone, "UTF-8")}&batch=${URLEncoder.encode(batch, "UTF-8")}&batchName=${URLEncoder.encode(title, "UTF-8")}"
                ivRightHead.setOnClickListener {
                    val dialog = ShareDialog(mContext)
                    val window = dialog.window
                    val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    window!!.setLayout(params.width,params.height); //设置对话框宽高
                    dialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener{
                        override fun onPositiveClick() {
                            val combinedString = "【$end】\n$title"
                            WeChatShareUtils.getInstance(mContext)
                            if (WeChatShareUtils.weChatShareUtils.isSupportWX) {
                                val bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher1)
                                WeChatShareUtils.weChatShareUtils.shareUrl(decodedAddress, "演示平台",  bitmap, combinedString, 1)
                            } else {
                                Toast.makeText(mContext, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show()
                            }

                        }
                        override fun onNegtiveClick() {
                            val combinedString = "【$end】\n$title"
                            WeChatShareUtils.getInstance(mContext)
                            if (WeChatShareUtils.weChatShareUtils.isSupportWX) {
                                val bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher1)
                                WeChatShareUtils.weChatShareUtils.shareUrl(decodedAddress, "演示平台",  bitmap, combinedString, 0)
                            } else {
                                Toast.makeText(mContext, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }).show()

                }
                val tvIdRight = view.findViewById<TextView>(R.id.tv_id_right)
                // Hidden here, so the header's batch quotation button cannot be used after this
                // call.
                tvIdRight.visibility = View.GONE
                // 使用 runOnUiThread 在主线程中更新 UI 元素
                HTit.text = title
                hPhone.text = phone
                hBatch.text = batch
                HendTime.text = end
                headTit.visibility = if(headTit.visibility == View.VISIBLE ) View.INVISIBLE else View.VISIBLE

                // 获取布局的 LayoutParams 对象
                val layout = view.findViewById<LinearLayout>(R.id.displayWebPages)
                val layoutParams = layout.layoutParams as LinearLayout.LayoutParams
                // 设置所需的权重
                layoutParams.weight = 99f
                // 更新布局参数
                layout.layoutParams = layoutParams

                view.findViewById<TextView>(R.id.tv_title_head).text = title

            }



        }

        /**
         * Header fill as in showHead, but the share link points at the debt package details page
         * with batch sent as the id parameter. The share text is 【end】 followed by a newline and
         * the title.
         */
        @JavascriptInterface
        fun showHead1(title:String,batch:String,phone:String,end:String){
            Log.w("sdfsdf","$title $batch $phone $end")
            (mContext as FragmentAndPageSlideActivity).runOnUiThread{
                val headTit = view.findViewById<LinearLayout>(R.id.headTit)
                val hPhone = view.findViewById<TextView>(R.id.Hphone)
                val hBatch = view.findViewById<TextView>(R.id.Hbatch)
                val HendTime = view.findViewById<TextView>(R.id.HendTime)
                val HTit = view.findViewById<TextView>(R.id.HTit)
                val ivRightHead = view.findViewById<ImageView>(R.id.iv_right_head)
                val tvIdRight = view.findViewById<TextView>(R.id.tv_id_right)

                // 使用 runOnUiThread 在主线程中更新 UI 元素
                HTit.text = title
                hPhone.text = phone
                hBatch.text = batch
                HendTime.text = end
                headTit.visibility = if(headTit.visibility == View.VISIBLE ) View.INVISIBLE else View.VISIBLE

                // 获取布局的 LayoutParams 对象
                val layout = view.findViewById<LinearLayout>(R.id.displayWebPages)
                val layoutParams = layout.layoutParams as LinearLayout.LayoutParams
                // 设置所需的权重
                layoutParams.weight = 99f
                // 更新布局参数
                layout.layoutParams = layoutParams

                view.findViewById<TextView>(R.id.tv_title_head).text = title
                ivRightHead.visibility = View.VISIBLE
                tvIdRight.visibility = View.GONE
                // For phone 123 and batch 7 the link becomes
                // debtPackageDetails.html?phone=123&id=7, with both values URL-encoded.
                decodedAddress = "https://carsvc.example/app/homePage/debtPackageDetails.html?phone=${URLEncoder.encode(phone, "UTF-8")}&id=${URLEncoder.encode(batch, "UTF-8")}"
                ivRightHead.setOnClickListener {
                    val bufferString = StringBuffer("https://carsvc.example/app/homePage/debtPackageDetails.html?phone=$phone&id=$batch")
                    bufferString.delete(bufferString.indexOf("phone="), bufferString.indexOf("phone=") + 18)
                    val combinedString = bufferString.toString()
                    val dialog = ShareDialog(mContext)
                    val window = dialog.window
                    val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    window!!.setLayout(params.width,params.height); //设置对话框宽高
                    dialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener{
                        override fun onPositiveClick() {
                            val combinedString1 = "【$end】\n$title"
                            WeChatShareUtils.getInstance(mContext)

                            if (WeChatShareUtils.weChatShareUtils.isSupportWX) {
                                val bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher1)
                                // The positive button uses scene value 1 and the negative button
                                // below uses 0; both read decodedAddress at tap time.
                                WeChatShareUtils.weChatShareUtils.shareUrl(decodedAddress, "演示平台",  bitmap, combinedString1, 1)
                            } else {
                                Toast.makeText(mContext, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show()
                            }
                        }
                        override fun onNegtiveClick() {

                            val combinedString = "【$end】\n$title"
                            WeChatShareUtils.getInstance(mContext)
                            if (WeChatShareUtils.weChatShareUtils.isSupportWX) {
                                val bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher1)
                                WeChatShareUtils.weChatShareUtils.shareUrl(decodedAddress, "演示平台",  bitmap, combinedString, 0)
                            } else {
                                Toast.makeText(mContext, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show()
                            }

                        }
                    }).show()

                }

            }
        }


        /**
         * Here batch carries a whole URL-encoded link, which is shared as decoded, and the share
         * text puts the title in the brackets with end on the next line, the reverse of the other
         * variants.
         */
        @JavascriptInterface
        fun showHead2(title:String,batch:String,phone:String,end:String){
            Log.w("sdfsdf","$title $batch $phone $end")
            (mContext as FragmentAndPageSlideActivity).runOnUiThread{
                val headTit = view.findViewById<LinearLayout>(R.id.headTit)
                val hPhone = view.findViewById<TextView>(R.id.Hphone)
                val hBatch = view.findViewById<TextView>(R.id.Hbatch)
                val HendTime = view.findViewById<TextView>(R.id.HendTime)
                val HTit = view.findViewById<TextView>(R.id.HTit)
                val ivRightHead = view.findViewById<ImageView>(R.id.iv_right_head)
                val tvIdRight = view.findViewById<TextView>(R.id.tv_id_right)

                // 使用 runOnUiThread 在主线程中更新 UI 元素
                HTit.text = title
                hPhone.text = phone
                hBatch.text = batch
                HendTime.text = end
                headTit.visibility = if(headTit.visibility == View.VISIBLE ) View.INVISIBLE else View.VISIBLE

                // 获取布局的 LayoutParams 对象
                val layout = view.findViewById<LinearLayout>(R.id.displayWebPages)
                val layoutParams = layout.layoutParams as LinearLayout.LayoutParams
                // 设置所需的权重
                layoutParams.weight = 99f
                // 更新布局参数
                layout.layoutParams = layoutParams

                view.findViewById<TextView>(R.id.tv_title_head).text = title
                ivRightHead.visibility = View.VISIBLE
                tvIdRight.visibility = View.GONE
                decodedAddress = URLDecoder.decode(batch, "UTF-8")
                ivRightHead.setOnClickListener {
                    val bufferString = StringBuffer("$batch")
                    if (bufferString.indexOf("phone=") >= 0) bufferString.delete(bufferString.indexOf("phone="), bufferString.indexOf("phone=") + 18)
                    val combinedString = bufferString.toString()
                    val dialog = ShareDialog(mContext)
                    val window = dialog.window
                    val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    window!!.setLayout(params.width,params.height); //设置对话框宽高
                    dialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener{
                        override fun onPositiveClick() {
                            val combinedString1 = "【$title】\n$end"
                            WeChatShareUtils.getInstance(mContext)

                            if (WeChatShareUtils.weChatShareUtils.isSupportWX) {
                                val bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher1)
                                // The positive button uses scene value 1 and the negative button
                                // below uses 0.
                                WeChatShareUtils.weChatShareUtils.shareUrl(decodedAddress, "演示平台",  bitmap, combinedString1, 1)
                            } else {
                                Toast.makeText(mContext, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show()
                            }
                        }
                        override fun onNegtiveClick() {

                            val combinedString = "【$title】\n$end"
                            WeChatShareUtils.getInstance(mContext)
                            if (WeChatShareUtils.weChatShareUtils.isSupportWX) {
                                val bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher1)
                                WeChatShareUtils.weChatShareUtils.shareUrl(decodedAddress, "演示平台",  bitmap, combinedString, 0)
                            } else {
                                Toast.makeText(mContext, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show()
                            }

                        }
                    }).show()

                }

            }
        }

        /**
         * Shares the stored link after the regex drops each &phone=... pair, so
         * a.html?x=1&phone=123&y=2 becomes a.html?x=1&y=2. A phone that is the first parameter,
         * after ?, is left in place. The share text is 【address】 followed by a newline and
         * licensePlate.
         */
        internal fun Share(scene: Int,licensePlate:String,address:String){
            val newDecodedAddress = decodedAddress.replace(Regex("&phone=[^&]*"), "")
            println(newDecodedAddress)
            Log.d("", "Share: $newDecodedAddress")
            val combinedString = "【$address】\n$licensePlate"
            WeChatShareUtils.getInstance(mContext)
            if (WeChatShareUtils.weChatShareUtils.isSupportWX) {
                val bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher1)
                WeChatShareUtils.weChatShareUtils.shareUrl(newDecodedAddress, "演示平台",  bitmap, combinedString, scene)
            } else {
                Toast.makeText(mContext, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show()
            }
        }
        /**
         * Same as Share, but the share text is address and licensePlate on two lines with no
         * brackets.
         */
        internal fun Share1(scene: Int,licensePlate:String,address:String){
            val newDecodedAddress = decodedAddress.replace(Regex("&phone=[^&]*"), "")
            println(newDecodedAddress)
            Log.d("", "Share: $newDecodedAddress")
            val combinedString = "$address\n$licensePlate"
            WeChatShareUtils.getInstance(mContext)
            if (WeChatShareUtils.weChatShareUtils.isSupportWX) {
                val bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher1)
                WeChatShareUtils.weChatShareUtils.shareUrl(newDecodedAddress, "演示平台",  bitmap, combinedString, scene)
            } else {
                Toast.makeText(mContext, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * The page supplies the link, title and text itself, so decodedAddress is not used. Only
         * mode "0" maps to scene value 1; "1" and any other string map to 0.
         */
        @JavascriptInterface
        fun ShareJS(url:String,title:String,licensePlate:String,mode:String){
            Log.d("ShareJS", "Share: $url")
            WeChatShareUtils.getInstance(mContext)
            if (WeChatShareUtils.weChatShareUtils.isSupportWX) {
                val bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher1)
                WeChatShareUtils.weChatShareUtils.shareUrl(url, title,  bitmap, licensePlate, if ( mode == "0") 1 else if (mode=="1") 0 else 0)
            } else {
                Toast.makeText(mContext, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show()
            }
        }

        companion object
    }

    /**
     * Shared by every Fragment1 instance.
     */
    companion object {
        @JvmField var remarkText: String = ""
        fun newInstance(): Fragment1 {
            return Fragment1()
        }
    }

}

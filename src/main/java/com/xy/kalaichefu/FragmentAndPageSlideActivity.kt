/*
 * Hosts five fragments in a NonSwipeableViewPager that stays in step with a bottom navigation bar,
 * and supplies camera and album images to WebView pages. camera() and album() store the target
 * WebView and an image index, then start a capture or pick activity. When the result arrives,
 * onActivityResult passes the picture to the page's getImgBase64 function as a Base64 data URI.
 * dispatchTakePictureIntent() and dispatchPickImageIntent() send the image instead as a
 * "shibievin" JSON request through MyHttpClient, cache the returned vin and httpsfile with Tool,
 * and call xc or xcs in the page. The webView and ImgIndex fields carry state from the launching
 * call to the result callback, so a launch must come before its result.
 */
package com.xy.kalaichefu

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ThreadUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.io.IOException

class FragmentAndPageSlideActivity : AppCompatActivity() {
    /**
     * Index passed to camera() or album() and sent back unchanged as the second argument of
     * getImgBase64; lateinit, so it is readable only after one of those two calls has set it.
     */
    private lateinit var ImgIndex: String

    /**
     * Request codes 1 and 2 return the picture to the page, while 11 and 22 send it to the server;
     * all four differ so onActivityResult can tell the results apart.
     */
    private val REQUEST_IMAGE_PICK = 2

    private val REQUEST_IMAGE_CAPTURE = 1
    /**
     * Must be assigned by camera(), album(), dispatchTakePictureIntent() or
     * dispatchPickImageIntent() before the matching
     * result arrives, since onActivityResult writes to it.
     */
    private lateinit var webView : WebView
    /**
     * Request code used by requestStoragePermissions; onRequestPermissionsResult compares only
     * against PERMISSIONS_REQUEST_CODE (1001).
     */
    private val PERMISSION_REQUEST_CODE = 123

    private val REQUEST_VIN_CAPTURE = 11
    private val PERMISSIONS_REQUEST_CODE = 1001

    private val REQUEST_VIN_PICK = 22
    /**
     * Holds the last album image encoded by storeImageAsBase64 and keeps that value across later
     * results.
     */
    private var base64Image: String? = null
    /**
     * 展示的Fragment的集合
     */
    private var fragmentList: MutableList<Fragment> = ArrayList()
    /**
     * Shared by both server flows: doPostRequest blocks on a worker thread, while
     * doPostRequestAsync reports through a callback.
     */
    val myHttpClient = MyHttpClient()
    var tool = Tool()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        val viewPager = findViewById<NonSwipeableViewPager>(R.id.viewPager)
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        val fragmentContainer=findViewById<FrameLayout>(R.id.fl)
        // A null tint list leaves the menu icons in their own colours instead of tinting them by
        // selection state.
        bottomNavigationView.itemIconTintList = null
        // The FrameLayout starts hidden, so only the ViewPager's pages show.
        fragmentContainer.visibility=View.GONE
        // initData must fill fragmentList before the adapter is built from it; pager positions 0
        // to 4 follow the order in which fragments are added.
        initData()
        val adapter = MyPagerAdapter(supportFragmentManager, fragmentList)
        viewPager.adapter = adapter
        // The two listeners mirror each other: a page change selects the matching menu item, and a
        // menu tap moves the pager. For example, page 3 selects fragment4, and tapping fragment4
        // shows page 3.
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> bottomNavigationView.selectedItemId = R.id.fragment1
                    1 -> bottomNavigationView.selectedItemId = R.id.fragment2
                    2 -> bottomNavigationView.selectedItemId = R.id.fragment3
                    3 -> bottomNavigationView.selectedItemId = R.id.fragment4
                    4 -> bottomNavigationView.selectedItemId = R.id.fragment5
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        bottomNavigationView.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.fragment1 -> viewPager.currentItem = 0
                R.id.fragment2 -> viewPager.currentItem = 1
                R.id.fragment3 -> viewPager.currentItem = 2
                R.id.fragment4 -> viewPager.currentItem = 3
                R.id.fragment5 -> viewPager.currentItem = 4
            }
            // Returning true marks the tapped item as selected.
            true
        }
    }
    /**
     * Switches between VISIBLE and INVISIBLE, so the view keeps its layout space while hidden; a
     * GONE view counts as not visible and becomes VISIBLE.
     */
    fun showHide(view: View) {
        view.visibility = if (view.visibility == View.VISIBLE){
            View.INVISIBLE
        } else{
            View.VISIBLE
        }
    }
    fun makeInvisible(view: View) {
        view.visibility = View.INVISIBLE
    }
    fun makeGone(view: View) {
        view.visibility = View.GONE
    }
    fun makeVisible(view: View) {
        view.visibility = View.VISIBLE
    }
    /**
     * Asks for storage and camera permissions together under code 1001, without first checking
     * which ones are already granted.
     */
    fun requestPermissions() {

        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )

        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                // 用户已经授予权限
            }
        }
    }
    /**
     * The work is posted to the UI thread, so this method, toggleBottomBar and showBottomBar can
     * be called from any thread; each call looks the view up again.
     */
    fun hideBottomBar(){
        runOnUiThread {// 确保在主线程中执行
            val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
            makeInvisible(bottomNavigationView)
        }
    }
    fun toggleBottomBar(){
        runOnUiThread {// 确保在主线程中执行
            val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
            showHide(bottomNavigationView)
        }
    }
    fun showBottomBar(){
        runOnUiThread {// 确保在主线程中执行
            val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
            makeVisible(bottomNavigationView)
        }
    }


    private fun initData() {
        val fragment1: Fragment = Fragment1.newInstance()
        fragmentList.add(fragment1)

        val fragment2: Fragment = Fragment2.newInstance()
        fragmentList.add(fragment2)

        val fragment3: Fragment = Fragment3.newInstance()
        fragmentList.add(fragment3)

        val fragment4: Fragment = Fragment4.newInstance()
        fragmentList.add(fragment4)

        val fragment5: Fragment = Fragment5.newInstance()
        fragmentList.add(fragment5)
    }
    /**
     * Starts the camera for the server flow, and the result comes back under REQUEST_VIN_CAPTURE.
     * If no app handles the capture intent, nothing starts and no result arrives.
     */
    fun dispatchTakePictureIntent(webViews: WebView) {
        webView = webViews
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, REQUEST_VIN_CAPTURE)
        }
    }

    /**
     * Same capture as dispatchTakePictureIntent, but the picture goes back to the page through
     * getImgBase64 together with this index.
     */
    fun camera(webViews: WebView, index: String){
        ImgIndex = index
        webView = webViews
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    /**
     * When storage permission is missing, requestStoragePermissions only asks for it and returns
     * false. No picker opens on this call and the fields stay unchanged, so the page must call
     * again after the grant.
     */
    fun album(webViews: WebView, index: String){
        if (requestStoragePermissions()) {
            ImgIndex = index
            webView = webViews
            // 权限已授予执行操作
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, REQUEST_IMAGE_PICK)
        }
    }

    /**
     * Returns true only when read and write storage permissions are both already granted.
     * Otherwise it starts the system request under code 123 and returns false at once, before the
     * user answers.
     */
    private fun requestStoragePermissions(): Boolean {
        // 检查存储权限
        val writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        val readStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE

        if (ContextCompat.checkSelfPermission(this, writeStoragePermission)
            == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                readStoragePermission
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            return true
        } else {
            val permissions = arrayOf(
                writeStoragePermission, readStoragePermission
            )
            ActivityCompat.requestPermissions(
                this,
                permissions,
                PERMISSION_REQUEST_CODE
            )
            return false
        }
    }

    // 启动相册选择图片
    fun dispatchPickImageIntent(webViews: WebView) {
        // Unlike album(), this opens the picker without a permission check; the result comes back
        // under REQUEST_VIN_PICK.
        webView = webViews
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, REQUEST_VIN_PICK)
    }

    // 将 Bitmap 转换为 base64 字符串
    private fun convertBitmapToBase64(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        // DEFAULT inserts a line break every 76 characters, which is why callers strip "\n" before
        // putting the text into JSON or JavaScript.
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    // 从相册获取图片资源
    @Throws(IOException::class)
    private fun getBitmapFromUri(uri: Uri): Bitmap {
        val inputStream = contentResolver.openInputStream(uri)
        val bitmap = BitmapFactory.decodeStream(inputStream)
        inputStream?.close()
        return bitmap
    }

    // 将图片转为 base64 字符串
    private fun storeImageAsBase64(context: Context, imageUri: Uri) {
        // If the stream cannot be decoded, bitmap is null and nothing is compressed, so the field
        // becomes the Base64 of zero bytes, an empty string.
        val inputStream = context.contentResolver.openInputStream(imageUri)
        val bitmap = BitmapFactory.decodeStream(inputStream)
        inputStream?.close()
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        // Stored in a field rather than returned; the REQUEST_VIN_PICK branch reads it.
        base64Image = Base64.encodeToString(byteArray, Base64.DEFAULT)
    }


    // 处理拍照结果和相册选择结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed activities fall through here without any call to the page.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_VIN_CAPTURE) {// 处理拍照结果
                // 在这里可以获取拍摄的照片，并进行相应的操作
                // 例如：使用 data.getExtras()?.get("data") 获取照片的 Bitmap 对象
                val imageBitmap = data?.extras?.get("data") as Bitmap
                // 将 Bitmap 转换为 base64 字符串
                val base64ImageString = convertBitmapToBase64(imageBitmap)
               // The data URI prefix marks the bytes as PNG. Removing the line breaks keeps the
               // text valid inside a JSON string, which cannot hold raw newlines.
               val jsonBody = """{"request":"shibievin","data":{"imgdata":"${"data:image/png;base64,$base64ImageString".replace("\n", "")}"}}"""

                Log.w("jsonBody",jsonBody)
                // The request blocks, so it runs off the main thread; the results are posted back.
                Thread {
                val result = myHttpClient.doPostRequest(jsonBody)
                // A retcode of "1000" counts as success. vin is read from the nested data object
                // and httpsfile from the top level, both are cached as JSON text, and then the
                // page's xc function receives the vin.
                if(result["retcode"].asString=="1000"){
                    val vin = result.getAsJsonObject("data")["vin"]
                    val httpsfile = result["httpsfile"]
                    println("vin: $vin")
                    println("httpsfile: $httpsfile")
                    // Inside the Thread lambda, this still refers to the activity, because a
                    // Kotlin lambda has no receiver of its own.
                    tool.saveCache(this, "vin", vin.toString())
                    tool.saveCache(this, "httpsfile", httpsfile.toString())
                    Log.w("img",result.toString());
                    ThreadUtils.runOnUiThread {
                        // WebView calls must run on the UI thread, so the call is posted there
                        // from the worker thread.
                        webView.evaluateJavascript("javascript:xc('$vin'" + ");") {}
                    }
                }else{
                    runOnUiThread {
                        Toast.makeText(this, "识别失败", Toast.LENGTH_SHORT).show()
                    }
                }
                }.start()

            }
            if (requestCode == REQUEST_VIN_PICK) {// 处理相册选择结果
                val imageUri: Uri? = data?.data
                if (imageUri != null) {
                    storeImageAsBase64(this, imageUri)
                }
                // Uses the field set by storeImageAsBase64; if no Uri came back, the field
                // keeps its earlier value.
                var json = """{"request":"shibievin","data":{"imgdata":"${"data:image/jpeg;base64,$base64Image".replace("\n", "")}"}}"""
                Log.w("jsonBody",json)
                // The callback is an anonymous object, so the activity has to be named as
                // this@FragmentAndPageSlideActivity. On success it calls xcs, whereas the camera
                // flow calls xc.
                myHttpClient.doPostRequestAsync(json,object : RequestCallback {
                    override fun onSuccess(jsonObject: JsonObject) {
                        println("Success: $jsonObject")
                        if(jsonObject["retcode"].asString=="1000"){
                            val vin = jsonObject.getAsJsonObject("data")["vin"]
                            val httpsfile = jsonObject["httpsfile"]
                            println("vin: $vin")
                            println("httpsfile: $httpsfile")
                            tool.saveCache(this@FragmentAndPageSlideActivity, "vin", vin.toString())
                            tool.saveCache(this@FragmentAndPageSlideActivity, "httpsfile", httpsfile.toString())
                            ThreadUtils.runOnUiThread {
                                webView.evaluateJavascript("javascript:xcs('$vin'" + ");") {}
                            }
                        }else{
                            // A retcode other than "1000" and a failed request both show the same
                            // toast, posted to the UI thread whichever thread the callback runs
                            // on.
                            runOnUiThread {
                                Toast.makeText(this@FragmentAndPageSlideActivity, "识别失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        runOnUiThread {
                            Toast.makeText(this@FragmentAndPageSlideActivity, "识别失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                })


            }

            if (requestCode == REQUEST_IMAGE_CAPTURE) {// 处理拍照结果
                // 在这里可以获取拍摄的照片，并进行相应的操作
                // 例如：使用 data.getExtras()?.get("data") 获取照片的 Bitmap 对象
                val imageBitmap = data?.extras?.get("data") as Bitmap
                // 将 Bitmap 转换为 base64 字符串
                val base64ImageString = convertBitmapToBase64(imageBitmap).replace("\n", "")
                ThreadUtils.runOnUiThread {
                    // Example: for index "2" the page runs getImgBase64 with the PNG data URI as
                    // the first argument and '2' as the second.
                    webView.evaluateJavascript("javascript:getImgBase64('data:image/png;base64,$base64ImageString" + "','"+ImgIndex+"');") {}
                }

            }
            if (requestCode == REQUEST_IMAGE_PICK) {// 处理相册选择结果
                // This local shadows the Intent parameter. With no Uri, base64ImageString stays
                // empty and the page still gets a call whose data URI holds only the prefix.
                val data: Uri? = data?.data
                var base64ImageString = ""
                if (data != null) {
                    base64ImageString = convertImageToBase64(this, data).replace("\n", "")
                }
                ThreadUtils.runOnUiThread {
                    webView.evaluateJavascript("javascript:getImgBase64('data:image/jpeg;base64,$base64ImageString" + "','"+ImgIndex+"');") {}
                }

            }
        }
    }

    /**
     * Decodes the same way as storeImageAsBase64 but returns the text instead of storing it; an
     * image that cannot be decoded gives an empty string.
     */
    private fun convertImageToBase64(context: Context, imageUri: Uri): String {
        val inputStream = context.contentResolver.openInputStream(imageUri)
        val bitmap = BitmapFactory.decodeStream(inputStream)
        inputStream?.close()
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }
}

/*
 * Hosts five tab fragments behind a bottom navigation bar and passes camera or gallery images back
 * to a WebView page. onCreate builds the tab map, reusing fragments the FragmentManager restored.
 * It wires item selection to hide/show transactions and reselection to scroll-to-top, and puts a
 * badge on one tab. camera and album store the target WebView and an index, then launch a system
 * activity. onActivityResult encodes the returned image as a base64 data URI and passes it, with
 * that index, to the page's getImgBase64 function.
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

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ThreadUtils
import com.google.android.material.bottomnavigation.BottomNavigationView

import java.io.ByteArrayOutputStream

class FragmentActivity : AppCompatActivity() {
    /**
     * Maps each bottom-navigation menu item id to its fragment; it is built once in onCreate and
     * read by showFragment and the reselect handler.
     */
    private lateinit var fragments: Map<Int, Fragment>
    /**
     * Page-supplied index, echoed back unchanged as the second argument to getImgBase64; it is set
     * by camera or album.
     */
    private lateinit var ImgIndex: String
    /**
     * WebView that receives the next image result; it is set right before the camera or gallery
     * launches and read in onActivityResult.
     */
    private lateinit var webView: WebView
    /**
     * The request codes let onActivityResult tell camera results from gallery results;
     * PERMISSION_REQUEST_CODE tags the storage-permission request.
     */
    private val REQUEST_IMAGE_CAPTURE = 1
    private val REQUEST_IMAGE_PICK = 2
    private val PERMISSION_REQUEST_CODE = 123

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)

        // 不适用滑动，即将ViewPager不可见
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        viewPager.visibility = View.GONE

        // 使用map预创建Fragment并存储到集合fragments中
        fragments = mapOf(
                R.id.fragment1 to createFragment(Fragment1::class.java),
                R.id.fragment2 to createFragment(Fragment2::class.java),
                R.id.fragment3 to createFragment(Fragment3::class.java),
                R.id.fragment4 to createFragment(Fragment4::class.java),
                R.id.fragment5 to createFragment(Fragment5::class.java)
        )

        // The selection listener fires when switching to a different item; repeat taps on the
        // current item go to the reselect listener below.
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            showFragment(item.itemId)
            true
        }
        bottomNavigationView.setOnNavigationItemReselectedListener {
            // Same as looking up fragments by the reselected item id; the result is null when the
            // id is not in the map.
            val fragment = fragments.firstNotNullOfOrNull { entry -> if (entry.key == it.itemId) entry.value else null }
            // Only fragments implementing ScrollToTop react; others ignore the repeated tap.
            if (fragment is ScrollToTop) {
                fragment.scrollToTop()
            }
        }

        // 设置显示BadgeView
        showBadgeView(2, 99)

        // 设置默认选择第一个子视图Fragment
        if (savedInstanceState == null) {
            // Only on a fresh start: after recreation the FragmentManager restores the added
            // fragments with their shown or hidden state, and createFragment has already reused
            // them.
            val defaultItemId = R.id.fragment1
            bottomNavigationView.selectedItemId = defaultItemId
            showFragment(defaultItemId)
        }
    }

    // 在接收到Activity返回的数据时调用的方法,可接收拍照和相册回调的结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed captures and picks are dropped, and the page gets no callback.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // 拍照返回的数据
                val bitmap = data?.extras?.get("data") as Bitmap
                // Base64.DEFAULT wraps lines every 76 characters and ends with a newline, so 300
                // encoded characters carry 4 newlines (after 76, 152, 228 and at the end). They
                // are stripped because the string goes inside a single-quoted JavaScript literal.
                val base64String = ("data:image/png;base64," + convertBitmapToBase64(bitmap)).replace("\n","")

                // evaluateJavascript runs on the UI thread; the data URI and ImgIndex become the
                // two arguments of the page's getImgBase64.
                ThreadUtils.runOnUiThread {
                    // 使用evaluateJavascript调用WebView下的html5页面上的方法来传值
                    webView.evaluateJavascript(
                        "javascript:getImgBase64('$base64String','$ImgIndex');"
                    ) { }
                }
            } else if (requestCode == REQUEST_IMAGE_PICK) {
                // 从相册选择返回的数据
                val selectedImage = data?.data
                // Starts as the bare prefix, so a null Uri still sends a data URI with an empty
                // payload.
                var base64String = "data:image/jpeg;base64,"
                if (selectedImage != null) {
                    val base64img = convertImageToBase64(this,selectedImage)
                    base64String += base64img
                }
                // Logged before the newlines are stripped, so the log shows the wrapped encoding.
                Log.w("base64String1", base64String)
                base64String = base64String.replace("\n","")

                ThreadUtils.runOnUiThread {
                    // 使用evaluateJavascript调用WebView下的html5页面上的方法来传值
                    webView.evaluateJavascript(
                        "javascript:getImgBase64('$base64String','$ImgIndex');"
                    ) { }
                }
            }
        }
    }

    // 优先复用FragmentManager中已存在的同类Fragment，否则通过各子类的newInstance创建新实例
    private fun createFragment(clazz: Class<out Fragment>): Fragment {
        // 使用supportFragmentManager遍历已存在的Fragment对象，并试图从中找到属于clazz参数的Fragment对象
        val existingFragment = supportFragmentManager.fragments.firstOrNull { fragment ->
            fragment::class.java == clazz
        }
        // Reuse matters after recreation: the FragmentManager re-adds its earlier fragments, and
        // creating new ones here would add duplicates to R.id.fl.
        return (existingFragment ?: // 直接返回已存在的Fragment
        // 如果为null则按类型创建新的实例并返回
        when (clazz) {
            // Only the five tab classes are accepted; any other class throws
            // IllegalArgumentException.
            Fragment1::class.java -> Fragment1.newInstance()
            Fragment2::class.java -> Fragment2.newInstance()
            Fragment3::class.java -> Fragment3.newInstance()
            Fragment4::class.java -> Fragment4.newInstance()
            Fragment5::class.java -> Fragment5.newInstance()
            else -> throw IllegalArgumentException("argument ${clazz.simpleName} is illegal")
        })
    }

    /**
     * Hides the visible map fragment and shows or adds the target in one transaction; for an id
     * not in the map only the hide happens, so the container shows nothing.
     */
    private fun showFragment(menuItemId: Int) {
        // 查找当前显示的子视图
        val currentFragment = supportFragmentManager.fragments.firstOrNull { fragment ->
            fragment.isVisible && fragments.values.contains(fragment)
        }
        // 查找要显示的子视图
        val targetFragment = fragments[menuItemId]
        // 开启事物
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // 判断是否存在就子视图，如果存在则隐藏掉
        if (currentFragment != null && currentFragment.isVisible) {
            fragmentTransaction.hide(currentFragment)
        }
        if (targetFragment != null) {
            // 判断子视图是否已被添加，如果已存在则直接显示
            if (targetFragment.isAdded) {
                // isAdded separates the first visit, which adds the fragment to R.id.fl, from
                // later visits, so each fragment is added once and keeps its state while hidden.
                fragmentTransaction.show(targetFragment)
            } else {
                // 动态添加子视图
                fragmentTransaction.add(R.id.fl, targetFragment)
            }
        }

        // 提交事物
        fragmentTransaction.commit()
    }

    /**
     * Puts a numeric badge with white text on the fragment3 item; getOrCreateBadge returns the
     * existing badge on later calls, so calling again updates the number.
     */
    private fun showBadgeView(idx: Int, number: Int) {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // 获取fragment3对应导航项的BadgeDrawable
        val badgeDrawable = bottomNavigationView.getOrCreateBadge(R.id.fragment3)
        // 设置文字颜色
        badgeDrawable.badgeTextColor = ContextCompat.getColor(this@FragmentActivity, R.color.white)
        // 设置badge显示的数字
        badgeDrawable.number = number
    }

    // 调用摄像头拍照
    fun camera(webViews: WebView, index: String) {
        // Stored before launching, because onActivityResult gets no reference to the caller and
        // needs these to know where to send the image.
        ImgIndex = index
        webView = webViews
        // 确保有相机应用程序来处理拍照
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Without a camera app nothing launches, and the page gets no callback.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    // 选取照片
    fun album(webViews: WebView, index: String) {
        // When permission is missing, this call only requests it; the gallery opens on a later
        // album call once access is granted.
        if (requestStoragePermissions()) {
            // 已经获取了权限，打开相册
            ImgIndex = index
            webView = webViews
            val pickPhotoIntent =
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(pickPhotoIntent, REQUEST_IMAGE_PICK)
        }
    }

    // 判断相册访问权限
    private fun requestStoragePermissions(): Boolean {
        val writePermissionCheck = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val readPermissionCheck = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        // Both permissions must be granted; if either is missing, both are requested together.
        val granted =
            writePermissionCheck == PackageManager.PERMISSION_GRANTED && readPermissionCheck == PackageManager.PERMISSION_GRANTED
        if (granted) {
            // 已经获取了存储权限
            return true
        } else {
            // 未获得存储权限，请求存储权限
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                PERMISSION_REQUEST_CODE
            )
        }
        // Returns false when the request was just issued, since the user's answer arrives
        // asynchronously.
        return false
    }

    // 将相册的图片转base64
    private fun convertImageToBase64(context: Context, imageUri: Uri?): String {
        // onActivityResult calls this only with a non-null Uri, so the !! holds on that path.
        val inputStream = context.contentResolver.openInputStream(imageUri!!)
        val bitmap = BitmapFactory.decodeStream(inputStream)
        inputStream?.close()
        val byteArrayOutputStream = ByteArrayOutputStream()
        // A failed decode leaves the stream empty, so the function returns an empty string and the
        // caller sends only the prefix.
        if (bitmap != null) {
            // Re-encodes as JPEG at quality 100 whatever the source format, matching the
            // image/jpeg prefix the caller adds.
            bitmap.compress(
                Bitmap.CompressFormat.JPEG,
                100,
                byteArrayOutputStream
            )
        }
        val byteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    // 将摄像头的图片转base64
    private fun convertBitmapToBase64(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value has no effect; the format matches the image/png
        // prefix in onActivityResult.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

}

/*
 * Shows activity_main as a brief start screen, then after one second opens
 * FragmentAndPageSlideActivity and closes itself.
 */
package com.xy.kalaichefu

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.activity.ComponentActivity

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        // Finishing removes this screen, so Back from the next screen does not return here.
        Handler().postDelayed({
            val intent = Intent(this, FragmentAndPageSlideActivity::class.java)
            startActivity(intent)
            // 结束当前活动
            finish()
        }, 1000) // 1 秒的延迟

    }
}

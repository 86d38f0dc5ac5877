/*
 * Shows the shared web-page layout with a return icon that closes the screen. No content is loaded
 * into it here; besides the status bar style, the return icon is the only thing it sets up.
 */
package com.xy.kalaichefu.activity.logIn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.xy.kalaichefu.R;
import com.xy.kalaichefu.StatusBarUtil;

public class UserAgreementActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonweb);
        findViewId();
        // The return icon must be looked up in findViewId before headerChange attaches its
        // listener, or the field would still be null.
        headerChange();
        // status bar
        StatusBarUtil.setStatusBarMode(UserAgreementActivity.this, true, R.color.white);
    }

    private ImageView iv_return;

    private void findViewId()
    {
        iv_return = (ImageView) findViewById(R.id.iv_return);
    }

    public void headerChange()
    {
        iv_return.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                UserAgreementActivity.this.finish();
            }
        });

    }



}

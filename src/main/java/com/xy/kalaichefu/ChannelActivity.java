/*
 * Lists five channel entries, and each one opens AllDespoitResourceActivity with a title, a
 * batchtype and a numeric typeid. All clicks go to onClick, which closes the screen for the back
 * icon and passes every other view id to the static openChannel. The same id-to-extras mapping
 * therefore also serves callers outside this activity.
 */
package com.xy.kalaichefu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class ChannelActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_finish;
    private LinearLayout ll_twocar,ll_creditor,ll_bale,ll_business,rl_commercial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        initView();
        initEvent();
    }



    private void initView() {
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        ll_twocar = (LinearLayout) findViewById(R.id.ll_twocar);
        ll_creditor = (LinearLayout) findViewById(R.id.ll_creditor);
        ll_bale = (LinearLayout) findViewById(R.id.ll_bale);
        ll_business = (LinearLayout) findViewById(R.id.ll_business);
        rl_commercial = findViewById(R.id.rl_commercial);
    }

    private void initEvent() {
        iv_finish.setOnClickListener(this);
        ll_twocar.setOnClickListener(this);
        ll_creditor.setOnClickListener(this);
        ll_bale.setOnClickListener(this);
        ll_business.setOnClickListener(this);
        rl_commercial.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the back icon goes to openChannel, including ids it does not know;
        // those hit default and do nothing.
        if (v.getId() == R.id.iv_finish) {
            finish();
        } else {
            openChannel(this, v.getId());
        }
    }

    /**
     * Opens the session list of the entry with this id; also used by the channels tab Fragment4.
     */
    static void openChannel(Context context, int id) {
        // Every case sets the same three extras. The packaged entries reuse the batchtype of their
        // single counterparts: 过户车 for typeid 1 and 3, and 债权车 for typeid 2 and 4. So apart from
        // the title, typeid is the only extra that tells them apart.
        switch (id) {
            case R.id.ll_twocar:
                Intent twocarIntent = new Intent(context, AllDespoitResourceActivity.class);
                twocarIntent.putExtra("title", "过户车");
                twocarIntent.putExtra("batchtype", "过户车");
                twocarIntent.putExtra("typeid", 1);
                // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity; Android
                // requires that flag when an activity is started from other contexts.
                context.startActivity(twocarIntent);
                break;
            case R.id.ll_creditor:
                Intent creditorIntent = new Intent(context, AllDespoitResourceActivity.class);
                creditorIntent.putExtra("title", "债权车");
                creditorIntent.putExtra("batchtype", "债权车");
                creditorIntent.putExtra("typeid", 2);
                context.startActivity(creditorIntent);
                break;
            case R.id.ll_bale:
                Intent baleIntent = new Intent(context, AllDespoitResourceActivity.class);
                baleIntent.putExtra("title", "打包过户车");
                baleIntent.putExtra("batchtype", "过户车");
                baleIntent.putExtra("typeid", 3);
                context.startActivity(baleIntent);
                break;
            case R.id.ll_business:
                Intent businessIntent = new Intent(context, AllDespoitResourceActivity.class);
                businessIntent.putExtra("title", "打包债权车");
                businessIntent.putExtra("batchtype", "债权车");
                businessIntent.putExtra("typeid", 4);
                context.startActivity(businessIntent);
                break;
            case R.id.rl_commercial:
                Intent commercialIntent = new Intent(context, AllDespoitResourceActivity.class);
                commercialIntent.putExtra("title", "商用车专场");
                // The commercial entry sends the single character 商 as batchtype, unlike the other
                // four entries.
                commercialIntent.putExtra("batchtype", "商");
                commercialIntent.putExtra("typeid", 5);
                context.startActivity(commercialIntent);
                break;
            default:
                break;
        }
    }


}

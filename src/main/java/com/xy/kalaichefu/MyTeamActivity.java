/*
 * Loads the user's team from the server and shows a promo code, a QR image and a member list; it
 * also copies the code and opens a bottom share sheet. onCreate binds views, creates the empty
 * list and wires clicks, then starts initReq, which posts on a worker thread and hands over to
 * handler. getTeamInfo then parses the stored reply on the main thread, fills mData and builds the
 * RecyclerView. The base URL and phone come from the "data" SharedPreferences, which the share
 * link also reads. Until a reply has set teamcode, the copy button does nothing.
 */
package com.xy.kalaichefu;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.Util.WeChatShareUtils;
import com.xy.kalaichefu.adapter.MemberAdapter;
import com.xy.kalaichefu.bean.MemberDataBean;
import com.xy.kalaichefu.dialog.CommonDialog;
import com.xy.kalaichefu.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 我的团队界面
public class MyTeamActivity extends AppCompatActivity implements View.OnClickListener {
    private static String TAG = " MyTeamActivity ";
    private TextView tv_title_head;
    private ImageView iv_left_head;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private List<MemberDataBean> mData;
    private MemberAdapter mAdapter;
    private View ic_header;
    private Button bt_copy;
    private TextView tv_pushcode;
    private ImageView iv_qr_code;
    /**
     * QR image address taken from the reply's data object; it is only used to load iv_qr_code.
     */
    private String url;
    /**
     * Promo code from the reply; it is null until getTeamInfo sets it, which the copy button
     * checks.
     */
    private String teamcode;
    private LinearLayout ll_nocontent;


    private String phone;
    private String interUrl;
    /**
     * Raw reply body, written on the worker thread in initReq and read by getTeamInfo after the
     * handler message; getTeamInfo treats null or empty as a failed request.
     */
    private String teamJson;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views. what == 1 is sent only after the worker thread has stored teamJson; a
     * reply that comes after the screen is destroyed is dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && !isDestroyed()) {
                getTeamInfo();
            }
        }
    };
    private ImageView iv_right_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myteam);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        initView();
        initData();
        initEvent();
        initReq();
    }

    /**
     * Reads the endpoint and phone, then posts off the main thread. The local url copy is what the
     * lambda captures, and the message is sent only after teamJson is assigned, so the main thread
     * reads it set.
     */
    private void initReq() {
        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        interUrl = pref.getString("interUrl", "");
        phone = pref.getString("phone", "");
        String url = interUrl;

        // The body is built by concatenation, e.g. phone 123 gives
        // {"request":"team","data":{"phone":"123"}}; an empty stored phone yields "phone":"".
        String params = "{\"request\":\"team\",\"data\":{\"phone\":\"" + phone + "\"}}";
        new Thread(() -> {
            teamJson = HttpUtil.sendPost(url, params);
            Log.i(TAG, TAG + " teamJson = " + teamJson);
            handler.sendEmptyMessage(1);
        }).start();
    }

    /* 获取我的团队信息 */
    private void getTeamInfo() {
        // Runs on the main thread from handler. Every path ends in initRecycleview, so the list is
        // attached once per reply, even on failure, with whatever mData holds.
        String data = null;

        if ((teamJson != null) && (!teamJson.isEmpty())) {
            data = JsonUtil.getResultString("data", teamJson);

            // A non-null but empty data string shows the placeholder here and still passes the
            // null check below into parsing.
            if ((data == null) || (data.length() == 0)){ //返回数据为空时
                ll_nocontent.setVisibility(View.VISIBLE);
            }
            Log.i(TAG, TAG + " data = " + data);
            if (data != null) {
                url = JsonUtil.getResultString("url", data);
                Log.i(TAG, TAG + " url = " + url);
                teamcode = JsonUtil.getResultString("teamcode", data);
                tv_pushcode.setText("推广码：" + teamcode);
                // Glide loads the QR image asynchronously into iv_qr_code, so the promo text can
                // appear before the image.
                Glide.with(this).load(url).into(iv_qr_code);

                JSONArray jsonArray = JsonUtil.getResultJSONArray("list", data);

                // The placeholder shows when list is absent or has zero entries; the loop below
                // then adds nothing.
                if ((jsonArray == null) || (jsonArray.length() == 0)){ //返回数据为空时
                    ll_nocontent.setVisibility(View.VISIBLE);
                }

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // org.json get throws JSONException on a missing key, so a member
                            // lacking any of name, phone, time or content is skipped and the loop
                            // goes on to the next one.
                            JSONObject subobj = (JSONObject) jsonArray.get(i);
                            String name = (String) subobj.get("name");
                            String phone = (String) subobj.get("phone");
                            String time = (String) subobj.get("time");
                            // The reply's content key fills the bean's fourth constructor
                            // argument.
                            String card = (String) subobj.get("content");

                            MemberDataBean memberDataBean = new MemberDataBean(name, phone, time, card);
                            mData.add(memberDataBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Built after parsing, so the adapter starts with every member added above.
            initRecycleview();
        } else {
            Toast toast = Toast.makeText(this, "请检查你的网络连接", Toast.LENGTH_SHORT);
            toast.show();
            ll_nocontent.setVisibility(View.VISIBLE);   //返回数据为空时
            initRecycleview();
        }
    }

    private void initData() {
        // Must exist before the reply arrives, since getTeamInfo adds to this list; onCreate calls
        // it before initReq.
        mData = new ArrayList<>();
    }

    /**
     * Looks up the RecyclerView and makes a new layout manager and adapter on each call; the click
     * handler reads the member at the given position from mData.
     */
    private void initRecycleview() {
        mRecyclerView = (RecyclerView)findViewById(R.id.rv_main);
        mLinearLayoutManager = new LinearLayoutManager(MyTeamActivity.this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new MemberAdapter(MyTeamActivity.this, mData);
        mAdapter.setOnItemClickListener(new MemberAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(MyTeamActivity.this, DespoitRecordActivity.class);
                // Passes the tapped member's phone under the memberPhone key.
                intent.putExtra("memberPhone", mData.get(position).getPhone());
                startActivity(intent);
            }
        });


        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {
        ic_header = findViewById(R.id.ic_header);
        tv_pushcode = (TextView) findViewById(R.id.tv_pushcode);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);

        iv_left_head = (ImageView) ic_header.findViewById(R.id.iv_left_head);
        tv_title_head = (TextView) ic_header.findViewById(R.id.tv_title_head);
        bt_copy = (Button) findViewById(R.id.bt_copy);
        ll_nocontent=(LinearLayout) findViewById(R.id.ll_nocontent);

        // The right header icon is looked up from the activity root, not from ic_header, and its
        // click listener is set here rather than in initEvent; onClick still dispatches it by id.
        iv_right_head = (ImageView) findViewById(R.id.iv_right_head);
        iv_right_head.setOnClickListener(this);
        iv_right_head.setBackgroundResource(R.drawable.ic_outline_more_horiz_24);
        iv_right_head.setVisibility(View.VISIBLE);

        tv_title_head.setText("我的推广");
    }

    private void initEvent() {
        iv_left_head.setOnClickListener(this);
        bt_copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_head:
                finish();
                break;
            case R.id.bt_copy:  //复制
                ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                // While teamcode is null, before a reply has set it, nothing is copied and no
                // toast is shown.
                if (teamcode == null) {
                    break;
                }
                clipboardManager.setText(teamcode);
                showToast("复制成功");

                break;
            case R.id.iv_right_head:
                // 推广链接：注册页地址拼接当前用户手机号
                SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
                // The share link appends the stored phone as the superlevel query value; an empty
                // stored phone leaves the value empty.
                String shareUrl = "https://app.example/api/view/registerTeam.html?superlevel="+pref.getString("phone", "");

                ShareDialog shareDialog = new ShareDialog(MyTeamActivity.this);
                Window dialogWindow = shareDialog.getWindow();
                // Zero padding on the decor view plus MATCH_PARENT width lets the sheet span the
                // bottom edge from side to side.
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                //底部弹出显示
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度
                dialogWindow.setAttributes(lp);
                shareDialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Positive passes 1 and negative passes 0 as shareTo; both use the same
                        // link.
                        Share(1, shareUrl);
                    }

                    @Override
                    public void onNegtiveClick() {
                        Share(0, shareUrl);

                    }
                }).show();
                break;
        }
    }

    private void Share(int shareTo, String shareUrl){
        // getInstance(this) runs before the static weChatShareUtils field is read below; its
        // return value is not used here.
        WeChatShareUtils.getInstance(this);
        if (WeChatShareUtils.weChatShareUtils.isSupportWX()) {
            // The logo bitmap is decoded again on each share and passed with a fixed title and
            // description.
            Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_logo);
            WeChatShareUtils.weChatShareUtils.shareUrl(shareUrl, "诚信铸就品牌 合作成就共赢", loadBitmap, "专业从事汽车金融机构车辆处置拍卖的平台，可对全国范围的汽车金融不良资产进行处置", shareTo);
        } else {
            Toast.makeText(this, "手机上微信版本不支持分享功能", Toast.LENGTH_SHORT).show();
        }
    }

    private void showToast(String str) {
        // Uses the application context, so the toast holds no reference to this activity.
        Context context = getApplicationContext();
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.show();
    }
}

/*
 * Shows the signed-in user's profile page, with the name, avatar and two fund balances, and links
 * to other screens. The "data" preferences supply the name, the saved avatar index, the server URL
 * and the phone number. On every resume, two background threads POST JSON requests to that URL and
 * pass their replies to the Handler, which updates the avatar and the balance fields. onCreateView
 * must bind the views before any reply is handled, because the handlers write to them. A row click
 * either starts another activity, in some cases with extras from the latest reply, or opens a
 * logout dialog that clears stored data and returns to the login screen.
 */
package com.xy.kalaichefu.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.xy.kalaichefu.AboutUsActivity;
import com.xy.kalaichefu.CollectRecordActivity;
import com.xy.kalaichefu.CommonWebActivity;
import com.xy.kalaichefu.CustomDialog;
import com.xy.kalaichefu.FeedBookActivity;
import com.xy.kalaichefu.FundDetailActivity;
import com.xy.kalaichefu.MyTeamActivity;
import com.xy.kalaichefu.MyWalletActivity;
import com.xy.kalaichefu.R;
import com.xy.kalaichefu.RecordActivity;
import com.xy.kalaichefu.SystemHeaderActivity;
import com.xy.kalaichefu.SystemSettingActivity;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.activity.logIn.LoginActivity;
import com.xy.kalaichefu.activity.logIn.UserAgreementActivity;
import com.xy.kalaichefu.SignTheContractActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for every row bound in initEvent, and onClick tells the
 * rows apart by view id.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    private static String TAG = " MineFragment ";
    private View view;
    private View v_view;
    private View view_underline;

    private LinearLayout ll_user;
    private TextView ll_exit;
    private LinearLayout ll_myteam;
    private LinearLayout ll_auction;
    private LinearLayout ll_service;
    private ImageView iv_header;
    private LinearLayout ll_qiyehetong;
    private LinearLayout ll_gerenhetong;
    private ImageView ffjl;
    private LinearLayout ll_syssetting;
    private LinearLayout ll_about;
    private LinearLayout ll_mywallet;
    private LinearLayout ll_record;
    private LinearLayout ll_payInfo;
    private LinearLayout ll_question;
    private TextView tv_username;
    private TextView tv_cash;
    private TextView tv_deposit;
    private LinearLayout ll_money;
    /**
     * Only set when resetSprfMain runs during logout; it holds the app's default preferences, not
     * the "data" file.
     */
    SharedPreferences sprfMain;
    /**
     * interUrl and phone are read from preferences again before each request, so a change saved
     * elsewhere is used on the next resume.
     */
    private String interUrl;
    private String phone;
    /**
     * Written by a worker thread just before it sends its message, then read by the Handler when
     * that message is handled.
     */
    private String headerJson;
    private String payInfoJson;
    private String name;

    /**
     * The list position is the avatar index, not the file number: index 0 is head8 and index 3 is
     * head2. Only indexes 0 to 7 map to a drawable.
     */
    private List<Integer> drawableList = new ArrayList<>(
            Arrays.asList(
                    R.drawable.head8,
                    R.drawable.head7,
                    R.drawable.head3,
                    R.drawable.head2,
                    R.drawable.head1,
                    R.drawable.head4,
                    R.drawable.head5,
                    R.drawable.head6));

    /**
     * The request threads post message 1 (funds) and message 2 (avatar) here, so the views are
     * only touched on the thread that created this Handler. Each message reads the matching
     * response field, which the thread wrote before sending. A reply that comes after the
     * fragment has left its activity is dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    getPayInfo();
                    break;
                case 2:
                    // A JSONException from getHeaderInfo is only printed. Case 2 is the last case,
                    // so leaving the try by the exception or by the break both end the switch.
                    try {
                        //返回头像序号后，修改对应头像
                        getHeaderInfo();
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        }
    };
    /**
     * initData overwrites imgIndex from preferences. money and deposit stay "0" until a funds
     * reply has been handled.
     */
    private String imgIndex = "1";
    private String money = "0";
    private String deposit = "0";
    SharedPreferences.Editor editorMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The views are inflated and bound before checkPromotion and initEvent, because both use
        // fields that initView sets. initData runs first so that initView can show the stored name
        // and avatar at once.
        view = inflater.inflate(R.layout.activity_mine, container, false);
        initData();
        initView();
        checkPromotion();
        initEvent();
        return view;
    }

    /**
     * The team row and its divider are hidden only when the stored author value is exactly "0". A
     * missing key reads as empty and leaves them visible.
     */
    private void checkPromotion() {
        SharedPreferences sprfData = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String string = sprfData.getString("author", "");
        if (string.equals("0")) {
            ll_myteam.setVisibility(View.GONE);
            view_underline.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // This runs each time the page comes back to the front, so values saved while another
        // screen was on top show up here.
        super.onResume();
        //读取姓名
        initName();

        //请求服务器，获取头像
        initHeaderReq();

        //请求服务器，获取其他信息
        initReq();
    }

    /**
     * The name is read again here because initData takes its copy only once per view creation.
     */
    private void initName() {
        //获取姓名
        SharedPreferences sprf = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String name = sprf.getString("name", "");
        tv_username.setText(name);
    }

    private void initHeaderReq() {
        SharedPreferences sprf = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        interUrl = sprf.getString("interUrl", "");
        phone = sprf.getString("phone", "");

        //获取头像
        final String urlHeader = "{\"request\":\"person\",\"data\":{\"phone\":\"" + phone + "\"}}";
        // The POST blocks, so it runs off the main thread. A null or empty reply is still passed
        // on, and getHeaderInfo turns it into a network toast.
        new Thread(() -> {
            headerJson = HttpUtil.sendPost(interUrl, urlHeader);
            Log.i(TAG, TAG + " headerJson = " + headerJson);
            handler.sendEmptyMessage(2);
        }).start();
    }

    private void initReq() {
        SharedPreferences sprf = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        interUrl = sprf.getString("interUrl", "");
        phone = sprf.getString("phone", "");

        // Same pattern with the usercapital request. Message 1 leads to getPayInfo.
        final String urlPayInfo = "{\"request\":\"usercapital\",\"data\":{\"phone\":\"" + phone + "\"}}";
        new Thread(() -> {
            payInfoJson = HttpUtil.sendPost(interUrl, urlPayInfo);
            Log.i(TAG, TAG + " payInfoJson = " + payInfoJson);
            handler.sendEmptyMessage(1);
        }).start();
    }

    /**
     * Only a retcode of "1000" is processed. Any other code leaves the avatar and the stored
     * profile unchanged. A null or empty reply shows the network toast.
     */
    private void getHeaderInfo() throws JSONException {
        if (headerJson != null && !headerJson.isEmpty()) {
            String retcode = JsonUtil.getResultString("retcode", headerJson);
            if (retcode.equals("1000")) {
                String data = JsonUtil.getResultString("data", headerJson);
                if (data != null) {
                    JSONObject jsonObject = new JSONObject(data);
                    // The avatar screen resends the stored profile with the new index, so the
                    // profile fetched here is stored for it.
                    JSONArray list = jsonObject.optJSONArray("list");
                    List<String> mainList = new ArrayList<>();
                    // The null check covers a missing list, in which case mainList is stored as
                    // "[]".
                    for (int i = 0; list != null && i < list.length(); i++) {
                        mainList.add(list.getJSONObject(i).getString("name"));
                    }
                    // optString turns missing province, city or area fields into empty strings
                    // instead of throwing.
                    getActivity().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                            .putString("province", jsonObject.optString("province")).putString("city", jsonObject.optString("city"))
                            .putString("area", jsonObject.optString("area")).putString("mainList", new JSONArray(mainList).toString()).apply();
                    // getString throws when imgUrl is absent. The Handler then catches it, after
                    // the profile write above has already been applied.
                    String s = jsonObject.getString("imgUrl");
                    if (!s.isEmpty()) {
                        Log.d(TAG, "imgUrl");
                        // imgUrl holds an index string that updateHeader parses as an integer. For
                        // example, "3" gives drawableList position 3, which is head2.
                        imgIndex = (String) jsonObject.get("imgUrl");

                        updateHeader(imgIndex);

                        // Saving the index under "header" lets initData show the same avatar on
                        // the next view creation, before any reply arrives.
                        SharedPreferences sprf = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sprf.edit();
                        edit.putString("header", imgIndex);
                        edit.apply();
                    }
                }
            }
        } else {
            Toast.makeText(getActivity(), "请检查你的网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The drawable is set as the view background, not as its image. A non-numeric string throws
     * NumberFormatException, and an index outside 0 to 7 throws IndexOutOfBoundsException.
     */
    private void updateHeader(String s) {
        int index = Integer.parseInt(s);
        Log.i(TAG, TAG + " imgIndex = " + s);
        iv_header.setBackground(ContextCompat.getDrawable(requireContext(), drawableList.get(index)));
    }

    /**
     * Unlike getHeaderInfo, no retcode is checked here: any reply that has a data field updates
     * both text views.
     */
    private void getPayInfo() {
        if (payInfoJson != null && !payInfoJson.isEmpty()) {
            String data = JsonUtil.getResultString("data", payInfoJson);
            Log.i(TAG, TAG + " data = " + data);
            if (data != null) {
                // money and deposit keep these values, and onClick passes them to the wallet
                // screen as extras.
                money = JsonUtil.getResultString("money", data);
                deposit = JsonUtil.getResultString("deposit", data);
                //保证金
                tv_cash.setText(money);
                //押金
                tv_deposit.setText(deposit);
                Log.i(TAG, TAG + " money = " + money);
                Log.i(TAG, TAG + " deposit = " + deposit);
            }
        } else {
            Toast.makeText(getActivity(), "请检查你的网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This runs before initView. When no avatar was saved, "header" defaults to "1", which
     * updateHeader maps to head7.
     */
    private void initData() {
        //获取姓名
        SharedPreferences sprf = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        name = sprf.getString("name", "");

        imgIndex = sprf.getString("header", "1");
    }

    private void initView() {
        ll_exit = view.findViewById(R.id.ll_exit);
        ll_myteam = view.findViewById(R.id.ll_myteam);
        iv_header = view.findViewById(R.id.iv_header);
        ffjl = view.findViewById(R.id.ffjl);
        ll_mywallet = view.findViewById(R.id.ll_mywallet);
        ll_gerenhetong = view.findViewById(R.id.ll_gerenhetong);
        ll_qiyehetong = view.findViewById(R.id.ll_qiyehetong);
        ll_about = view.findViewById(R.id.ll_about);
        ll_record = view.findViewById(R.id.ll_record);
        ll_payInfo = view.findViewById(R.id.ll_payInfo);
        ll_question = view.findViewById(R.id.ll_question);
        tv_cash = view.findViewById(R.id.tv_cash);
        tv_deposit = view.findViewById(R.id.tv_deposit);
        view_underline = view.findViewById(R.id.view_underline);
        tv_username = view.findViewById(R.id.tv_username);
        ll_money = view.findViewById(R.id.ll_money);
        ll_auction = view.findViewById(R.id.ll_auction);
        ll_service = view.findViewById(R.id.ll_service);
        ll_user = view.findViewById(R.id.ll_user);
        v_view = view.findViewById(R.id.v_view);

        tv_username.setText(name);

        updateHeader(imgIndex);
    }

    /**
     * Each row registered here leads to onClick. A row that is not registered here does nothing
     * when tapped.
     */
    private void initEvent() {
        ll_exit.setOnClickListener(this);
        ll_myteam.setOnClickListener(this);
        iv_header.setOnClickListener(this);
        ffjl.setOnClickListener(this);
        ll_gerenhetong.setOnClickListener(this);
        ll_qiyehetong.setOnClickListener(this);
        ll_mywallet.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_record.setOnClickListener(this);
        ll_payInfo.setOnClickListener(this);
        ll_question.setOnClickListener(this);
        ll_service.setOnClickListener(this);
        ll_auction.setOnClickListener(this);
        ll_user.setOnClickListener(this);
    }

    /**
     * Nothing is cleared until the confirm button is pressed. Cancel only closes the dialog.
     */
    private void exitLogin() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage("确认退出该账号吗?")
                .setTitle("温馨提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        SharedPreferences material = getActivity().getSharedPreferences("material", Context.MODE_PRIVATE);
                        SharedPreferences sprf = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);

                        SharedPreferences.Editor materialEditor=material.edit();
                        SharedPreferences.Editor dataEditor=sprf.edit();
                        materialEditor.clear();
                        dataEditor.clear();
                        // commit writes synchronously, so both preference files are already empty
                        // when the login screen is started below.
                        materialEditor.commit();
                        dataEditor.commit();

                        // Besides the two files cleared above, the "main" flag in the default
                        // preferences is set to false.
                        resetSprfMain();

                        //撤销极光推送绑定需要的别名
                        JPushInterface.setAlias(getContext(), 0, "");
                        // The alias is first set to empty and then deleted, both with sequence 0,
                        // so this device's push alias is unbound on logout.
                        JPushInterface.deleteAlias(getContext(), 0);

                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the current
                        // task, so Back cannot return to this signed-out page.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * This is public, and it also sets the sprfMain and editorMain fields as a side effect. It
     * uses commit, so the write finishes before the call returns.
     */
    public void resetSprfMain() {
        sprfMain = PreferenceManager.getDefaultSharedPreferences(getContext());
        editorMain = sprfMain.edit();
        editorMain.putBoolean("main", false);
        editorMain.commit();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_exit:      //退出登录
                exitLogin();
                break;
            case R.id.ll_myteam:    //我的团队
                intent = new Intent(getActivity(), MyTeamActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_header:    //头像
                intent = new Intent(getActivity(), SystemHeaderActivity.class);
                // imgIndex is sent as an int, so it must hold a numeric string. It reflects the
                // latest avatar reply or the stored value.
                intent.putExtra("imgIndex", Integer.parseInt(imgIndex));
                startActivity(intent);
                break;
            case R.id.ffjl:         //设置
                intent = new Intent(getActivity(), SystemSettingActivity.class);
                intent.putExtra("imgIndex", Integer.parseInt(imgIndex));
                startActivity(intent);
                break;
            case R.id.ll_gerenhetong:   //个人合同
                intent = new Intent(getActivity(), SignTheContractActivity.class);
                // Both contract rows open the same screen and differ only in the type extra,
                // "geren" or "qiye".
                intent.putExtra("type", "geren");
                startActivity(intent);
                break;
            case R.id.ll_qiyehetong:    //企业合同
                intent = new Intent(getActivity(), SignTheContractActivity.class);
                intent.putExtra("type", "qiye");
                startActivity(intent);
                break;
            case R.id.ll_about:         //关于我们
                intent = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_mywallet:      //我的钱包
                intent = new Intent(getActivity(), MyWalletActivity.class);
                // These are the balances from the most recently handled funds reply, or "0" if
                // none has been handled since the fragment was created.
                intent.putExtra("money", money);
                intent.putExtra("deposit", deposit);
                startActivity(intent);
                break;
            case R.id.ll_record:        //浏览记录
                intent = new Intent(getActivity(), RecordActivity.class);
                startActivity(intent);

                break;
            case R.id.ll_payInfo:       //资金明细
                intent = new Intent(getActivity(), FundDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_question:      //提交问题
                intent = new Intent(getActivity(), FeedBookActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_service:       //隐私政策
                intent = new Intent(getActivity(), CommonWebActivity.class);
                intent.putExtra("title","隐私政策");
                // The privacy page is loaded from a file bundled in the app's assets, so no
                // network request is needed to show it.
                intent.putExtra("url","file:///android_asset/protocol.html");
                startActivity(intent);
                break;
            case R.id.ll_auction:       //竞拍收藏
                intent = new Intent(getActivity(), CollectRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_user:          //用户协议
                intent = new Intent(getActivity(),UserAgreementActivity.class);
                startActivity(intent);
                break;
        }
    }

}

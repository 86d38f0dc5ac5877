/*
 * Settings screen that links to profile editing and password change and offers an account
 * cancellation flow. Confirming the dialog posts a logout request for the stored phone on a worker
 * thread. When that request returns, the main-thread handler wipes the "material" and "data"
 * preferences and sets "main" to false in the default preferences. It then clears the push alias
 * and opens the login screen as a new task; the reply text itself is never read.
 */
package com.xy.kalaichefu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.activity.logIn.LoginActivity;

public class SystemSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView  tv_person,tv_changePwd,tv_cancellation;
    private View ic_header;
    private ImageView iv_left_head;
    /**
     * Default preferences, loaded only in resetSprfMain.
     */
    SharedPreferences sprfMain;
    SharedPreferences.Editor editorMain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_syssetting);

        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // 初始化数据
        initData();
        // 初始化视图
        initView();
        // 初始化事件
        initEvent();


    }

    private void initData() {

    }

    private void initView() {
        tv_person =findViewById(R.id.tv_person);
        ic_header =findViewById(R.id.ic_header);
        tv_changePwd = findViewById(R.id.tv_changePwd);
        tv_cancellation = findViewById(R.id.tv_cancellation);

        TextView mTitle = ic_header.findViewById(R.id.tv_title_head);
        iv_left_head = ic_header.findViewById(R.id.iv_left_head);

        mTitle.setText("系统设置");


    }

    private void initEvent() {

        tv_person.setOnClickListener(this);
        iv_left_head.setOnClickListener(this);
        tv_changePwd.setOnClickListener(this);
        tv_cancellation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.tv_person:
                startActivity(new Intent(this, PersonInfoActivity.class));
                break;

            case R.id.tv_changePwd:
                startActivity(new Intent(this, com.xy.kalaichefu.denglu.ForgetPassActivity.class));
                break;

            case R.id.iv_left_head:
                finish();
                break;

            case R.id.tv_cancellation:
                showCancellationDialog();
                break;

        }
    }
    /**
     * Written by the logout thread. The handler acts on the message alone and does not read this
     * value.
     */
    private String logoutJson="";

    /**
     * Constructed on the main thread, so message 1 is handled there and can start activities.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:

                    SharedPreferences sharedPref_material = getSharedPreferences("material",Context.MODE_PRIVATE);
                    SharedPreferences sharedPref_data = getSharedPreferences("data",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor_material = sharedPref_material.edit();
                    SharedPreferences.Editor editor_data = sharedPref_data.edit();

                    // clear marks every key for removal. commit writes synchronously, so both
                    // files are empty before the login screen starts.
                    editor_material.clear();
                    editor_data.clear();

                    editor_material.commit();
                    editor_data.commit();
                    resetSprfMain();
                    //注销推送
                    JPushInterface.setAlias(SystemSettingActivity.this, 0, "");
                    // Both push calls use sequence number 0.
                    JPushInterface.deleteAlias(SystemSettingActivity.this, 0);
                    Intent intent = new Intent(SystemSettingActivity.this,LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK drops the existing back stack, so Back on
                    // the login screen cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;


            }
        }
    };


    /**
     * 弹出注销账号对话框
     */
    private void showCancellationDialog() {

        new CustomDialog.Builder(this)
                .setMessage("是否注销账号?")
                .setTitle("温馨提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The endpoint and phone are read when the user confirms, which is before
                        // the handler clears these preferences.
                        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
                        String interUrl = sharedPreferences.getString("interUrl", "");
                        String phone = sharedPreferences.getString("phone", "");
                        String params = "{\"request\":\"logout\",\"data\":{\"phone\":\"" + phone + "\"}}";

                        // The network call runs off the main thread. Message 1 is sent after the
                        // post returns, whatever it returned.
                        new Thread(()->{
                            logoutJson = HttpUtil.sendPost(interUrl,params);
                            handler.sendEmptyMessage(1);
                        }).start();

                        dialog.dismiss();

                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    public void resetSprfMain() {
        // Sets "main" to false in the default preferences, which are a separate file from "data"
        // and "material".
        sprfMain = PreferenceManager.getDefaultSharedPreferences(this);
        editorMain = sprfMain.edit();
        editorMain.putBoolean("main",false);
        editorMain.commit();
    }
}

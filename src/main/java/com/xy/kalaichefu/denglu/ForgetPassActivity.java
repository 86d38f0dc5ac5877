/*
 * Lets a user reset a forgotten password in two requests to the address saved under "interUrl" in
 * the "data" preferences. getvaliteinterface checks the phone number, locks the code button for 60
 * seconds and sends "sendcode". sureinterface checks every field and sends "forget" with phone,
 * new password and code. Worker threads store the server's message in a field and post a number to
 * handler, which shows it on the main thread and closes the screen on success.
 */
package com.xy.kalaichefu.denglu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.xy.kalaichefu.R;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;

import java.util.regex.Pattern;

public class ForgetPassActivity extends AppCompatActivity {
    /**
     * 表示当前handle中的执行的操作
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is built on the main thread, so worker messages are handled there: 1
            // means a successful reset, 2 a sent code (shows reqMsg), and 3 any refused request
            // (shows msg).
            switch (msg.what){
                case 1:
                    showToast("密码修改成功");
                    ForgetPassActivity.this.finish();
                    break;
                case 2:
                    showToast(reqMsg);
                    break;
                case 3 :
                    // Both requests store the server's msg before posting this; concatenation
                    // turns a null into the text "null".
                    showToast(""+ForgetPassActivity.this.msg);
                    break;
            }
        }
    };
    private String reqMsg;
    private static String TAG = "appnet ForgetPassActivity ";
    //中国手机正则表达式
    private static final Pattern CHINA_PATTERN = Pattern
            .compile("^((13[0-9])|(14[0,1,4-9])|(15[0-3,5-9])|(16[2,5,6,7])|(17[0-8])|(18[0-9])|(19[0-3,5-9]))\\d{8}$");
    private EditText mEtPhone,mEtValite,mEtSurePass,mEtSurePass2;
    private ImageView back;
    private TextView tv_get_valite;
    /**
     * Set by a code request and cleared by the timer's onFinish, so confirming is refused once 60
     * seconds have passed without a new request.
     */
    private Boolean isClickValite=false;//是否获取了验证码
    private String phone,valite,newPwd;//手机号，验证码，密码
    private String interUrl;
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpsw);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Order matters: interUrl must be loaded before any click uses it, and the views must be
        // found before addEvent attaches the listener to back.
        getMainData();
        findViewId();
        addEvent();
    }

    private void getMainData() {
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        interUrl = sharedPreferences.getString("interUrl","");
    }

    /**
     * Copies the three inputs into fields for sureinterface, which reads the repeat password
     * itself.
     */
    private void initData() {
        phone = mEtPhone.getText().toString();
        valite = mEtValite.getText().toString();
        newPwd = mEtSurePass.getText().toString();
    }

    private void addEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPassActivity.this.finish();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void findViewId() {
        back = (ImageView)findViewById(R.id.iv_back);
        mEtPhone = (EditText)findViewById(R.id.et_phone);
        mEtValite = (EditText)findViewById(R.id.et_valite);
        mEtSurePass = (EditText)findViewById(R.id.et_sure_pass);
        tv_get_valite = (TextView)findViewById(R.id.tv_get_valite);
        mEtSurePass2=(EditText)findViewById(R.id.et_sure_pass2);

    }

    /**
     * 获取验证码函数
     */
    public void getvaliteinterface(View view){
        phone = mEtPhone.getText().toString();
        if(phone.trim().equals("")){
            showToast("请输入手机号");
            return;
        }
        // Requires exactly 11 digits beginning with 1 and an allowed second and third digit:
        // 13812345678 passes (13 then eight digits), while 12345678901 fails because no branch
        // starts with 12.
        boolean matches = CHINA_PATTERN.matcher(phone).matches();
        if(!matches ){
            showToast("手机号格式错误");
            return;
        }
        // The countdown starts before the request is sent, so the button stays locked for 60
        // seconds whatever the server answers.
        isClickValite = true;
        new MyCountDownTimer(60000,1000).start();
        // The body uses single quotes, so escapeValue keeps a quote or backslash in the input from
        // ending the value early.
        final String params = "{'request':'sendcode','data':{'phone':'" + escapeValue(phone)+"'}}";
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Waits 400 ms, then branches on retcode: 1000 posts 2 with the server
                    // message, and anything else posts 3.
                    Thread.sleep(400);
                    String datastr = HttpUtil.sendGet(interUrl, params);
                    int result = JsonUtil.getResult("retcode",datastr);
                    if (result == 1000) {
                        Log.i(TAG, TAG + "datastr = " + datastr);
                        reqMsg = JsonUtil.getResultString("msg", datastr);
                        handler.sendEmptyMessage(2);
                    } else {
                        msg = JsonUtil.getResultString("msg", datastr);
                        handler.sendEmptyMessage(3);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 确定按钮
     */
    public void sureinterface(View view){
        initData();
        String newPwd2 = mEtSurePass2.getText().toString();
        // Checks stop at the first failure with one toast: empty phone, phone format, code
        // requested, code entered, password entered, length, and equality of both entries.
        if(phone.trim().isEmpty()){
            showToast("请输入手机号");
            return;
        }else if(!CHINA_PATTERN.matcher(phone).matches()){
            showToast("手机号格式错误");
            return;
        }
        if(isClickValite==false){
            showToast("请选获取验证码");
            return;
        }
        if(valite.trim().equals("")){
            showToast("请输入短信验证码");
            return;
        }

        if(newPwd.trim().equals("")){
            showToast("请输入密码");
            return;
        }
        // Counts raw characters, so "abc12" (5) is rejected and "abc123" (6) passes.
        if(newPwd.length()<6 ){
            showToast("密码过于简单");
            return;
        }
        if(!newPwd.equals(newPwd2)){
            showToast("密码不一致");
            return;
        }
        final String params = "{'request':'forget','data':{'phone':'" + escapeValue(phone)+"','password':'"+escapeValue(newPwd)+"','code':'"+escapeValue(valite)+"'}}" ;
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(400);
                    String datastr = HttpUtil.sendPost(interUrl, params);
                    Log.i(TAG, TAG + datastr);
                    int result = JsonUtil.getResult("retcode",datastr);
                    // msg is stored before branching so that message 3 can show the server's
                    // reason; retcode 1000 instead shows a fixed text and closes the screen.
                    msg = JsonUtil.getResultString("msg",datastr);
                    if (result == 1000) {
                        String ret_data = JsonUtil.getResultString("datastr",datastr);
                        Log.i(TAG, TAG + " datastr: " + ret_data);
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Toast显示函数
     * @param s
     */
    public void showToast(String s){
        Toast.makeText(getApplicationContext(),s,Toast.LENGTH_SHORT).show();
    }

    public static String escapeValue(String s) {
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would be doubled as well. For example, a'b\ becomes a\'b\\.
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * 获取验证码按钮开始计时
     *
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         *
         * @param millisInFuture 表示以毫秒为单位 倒计时的总数
         *                       例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
         *                          例如: countDownInterval =1000 ; 表示每1秒 调用一次 onTick()
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_valite.setClickable(false);
            // Integer division truncates, so 59,500 ms left shows "59秒后获取"; disabling the button
            // on each tick keeps it off for the whole countdown.
            tv_get_valite.setText(millisUntilFinished / 1000 + "秒后获取");
        }

        @Override
        public void onFinish() {
            // Re-enables the button and clears isClickValite, so an expired countdown forces a new
            // code request before confirming.
            tv_get_valite.setText("重新获取");
            tv_get_valite.setClickable(true);
            isClickValite=false;
        }
        }
    }

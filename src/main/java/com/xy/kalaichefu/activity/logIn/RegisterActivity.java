/*
 * Runs the registration form: a code request, a registration request, and a QR scan that fills in
 * the invitation code. receviewValite reads interUrl from the "data" preferences, starts a
 * 60-second countdown, sets isClickValite, and sends the sendcode request on a worker thread.
 * registerinterface refuses to submit until isClickValite is true, so interUrl has already been
 * loaded when it posts. Worker threads report to the main-thread handler with codes 1 to 4:
 * register success, code sent, code failure and register failure. The countdown clears
 * isClickValite when it ends, so an expired code forces a new request.
 */
package com.xy.kalaichefu.activity.logIn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.xy.kalaichefu.QRCodeActivity;
import com.xy.kalaichefu.R;
import com.xy.kalaichefu.StatusBarUtil;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.Util.StringUtils;
import com.xy.kalaichefu.FragmentAndPageSlideActivity;
import com.xy.kalaichefu.denglu.ForgetPassActivity;

public class RegisterActivity extends AppCompatActivity{
    public static String TAG = "hoinnet RegisterActivity ";
    EditText phone,nickname,password,valite,et_oldPassword,et_visitecode;//手机号，姓名，新密码，验证码，再次输入，邀请码
    /**
     * Set when a code is requested and cleared when the countdown finishes; registerinterface
     * rejects submission while it is false.
     */
    Boolean isClickValite = false;
    /**
     * Server message from the last code request. It is written on the worker thread before message
     * 2 is sent, so the handler shows the current text.
     */
    String codeMsg;

    TextView registerBtn,timeButton;
    ImageView back;
    private String interUrl;
    /**
     * Kept as a field so handler case 4 can read the failure message of the last register reply.
     */
    private String resultJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarUtil.setStatusBarMode(RegisterActivity.this, true, R.color.white);
        findViewId(); //找到所有ID
        onClick();
    }
    private void findViewId()
    {
        //注册按钮
        registerBtn = findViewById(R.id.tv_register);
        phone = (EditText) findViewById(R.id.et_phone);//找到手机号输入框控件
        nickname = (EditText) findViewById(R.id.et_phone1);//找到姓名输入框控件
        password = (EditText) findViewById(R.id.et_sure_pass);//找到新密码输入框控件
        valite = (EditText) findViewById(R.id.et_valite);//找到验证码输入框控件
        timeButton = (TextView) findViewById(R.id.tv_get_valite);//找到获取验证码按钮控件
        et_oldPassword = (EditText) findViewById(R.id.et_oldPassword);//找到再次输入密码控件
        et_visitecode = (EditText) findViewById(R.id.et_visitecode);//找到邀请码输入框控件
        back = (ImageView) findViewById(R.id.iv_back);
        iv_scanning = findViewById(R.id.iv_scanning);
    }

    private void onClick()
    {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterActivity.this.finish();
            }
        });
        iv_scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this,QRCodeActivity.class);
                startActivityForResult(intent,REQUEST_CODE_SCAN);
            }
        });
    }
    public void showToast(String text)
    {
        Toast.makeText(getApplicationContext(),text,Toast.LENGTH_SHORT).show();
    }
    public void receviewValite(View view)
    {
        String registerNum = phone.getText().toString();//获取手机号
        String registerName = nickname.getText().toString();//获取姓名
        if(registerNum.isEmpty())
        {
            showToast("请输入手机号");
            return;
        }
        // Only numbers shorter than 11 characters are rejected; longer ones pass this check.
        if(registerNum.length()<11)
        {
            showToast("手机号错误");
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // Loads the address that LoginActivity cached. An empty string is used if none was saved,
        // and registerinterface relies on this having run.
        interUrl = sharedPreferences.getString("interUrl","");//接口地址
        isClickValite = true ;
        // 60000 ms with a 1000 ms tick. With 45500 ms left, onTick shows 45, and the button stays
        // unclickable until onFinish.
        MyCountDownTimer timeCount = new MyCountDownTimer(60000,1000);
        timeCount.start();
        final String params = "{'request':'sendcode','data':{'phone':'"+registerNum+"'}}";
        Log.i(TAG, "51616516"+params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(400);
                    Log.d(TAG, "run: "+interUrl);
                    // The code request goes out as a GET with the params string, after a 400 ms
                    // pause. Retcode 1000 sends message 2, and any other value sends 3.
                    String resultJson = HttpUtil.sendGet(interUrl, params);
                    Log.d(TAG, "run: "+resultJson);
                    int result = JsonUtil.getResult("retcode",resultJson);
                    codeMsg = JsonUtil.getResultString("msg",resultJson);
                    Log.i(TAG, "51616516"+result);
                    if(result == 1000)
                    {
                        Log.i(TAG, TAG+"datastr = "+resultJson);
                        handler.sendEmptyMessage(2);
                    }
                    else
                    {
                        handler.sendEmptyMessage(3);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    //注册点击事件
    public void registerinterface(View view) {

        String registerNum = phone.getText().toString();//获取手机号
        String registerName = nickname.getText().toString();//获取姓名
        final String registerPass = password.getText().toString();//获取新密码
        String passagain = et_oldPassword.getText().toString();//获取再次输入的密码
        String valiteNum = valite.getText().toString();//获取验证码
        if (StringUtils.isEmpty(registerNum)) {
            showToast("请输入手机号");
            return;
        }
        if (registerNum.length() < 11) {
            showToast("手机号长度有误");
            return;
        }
        if (StringUtils.isEmpty(registerName)) {
            showToast("请输入真实姓名");
            return;
        }
        if (StringUtils.isEmpty(passagain)) {
            showToast("请输入密码");
            return;
        }
        if (StringUtils.isEmpty(registerPass)) {
            showToast("请再次输入密码");
            return;
        }
        // Both password fields must be 6 to 16 characters long, inclusive. For example, 5
        // characters is rejected and 16 is accepted. After that, the two entries must be equal.
        if(!(registerPass.length()<=16&&registerPass.length()>=6))
        {
            showToast("密码长度必须大于6位并且小于16位");
            return;
        }
        if(!(passagain.length()<=16&&passagain.length()>=6))
        {
            showToast("密码长度必须大于6位并且小于16位");
            return;
        }
        if(!registerPass.equals(passagain))
        {
            showToast("两次输入密码不一致");
            return;
        }
        // The code must have been requested within the last 60 seconds, because the countdown's
        // onFinish resets this flag.
        if(isClickValite == false)
        {
            showToast("请获取验证码");
            return;
        }
        if (valiteNum.isEmpty()) {
            showToast("验证码不能为空");
            return;
        }
        // Every user-entered value, including the optional invitation code, goes through
        // ForgetPassActivity.escapeValue before being placed in the quoted request string.
        final String params = "{'request':'register','data':{'promotion':'"+ForgetPassActivity.escapeValue(et_visitecode.getText().toString()) +"','phone':'" + ForgetPassActivity.escapeValue(registerNum) + "','nickname':'" + ForgetPassActivity.escapeValue(registerName) + "','password':'" + ForgetPassActivity.escapeValue(registerPass) + "','code':'" + ForgetPassActivity.escapeValue(valiteNum) + "'}}";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(400);
                    resultJson = HttpUtil.sendPost(interUrl,params);
                    int retcode = JsonUtil.getResult("retcode",resultJson);
                    // Success sends message 1, which opens the main page. Any other retcode sends
                    // 4, which shows the server's msg.
                    if(retcode == 1000)
                    {
                        handler.sendEmptyMessage(1);
                    }
                    else
                    {
                        handler.sendEmptyMessage(4);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1://注册成功
                    showToast("注册成功");
                    Intent intent = new Intent();
                    intent.setClass(RegisterActivity.this, FragmentAndPageSlideActivity.class);
                    RegisterActivity.this.startActivity(intent);
                    RegisterActivity.this.finish();//注册成功后进入主页
                    break;
                case 2://获取验证码成功
                    showToast(codeMsg);
                    break;
                case 3://获取验证码失败
                    showToast("手机号输入错误或已被注册");
                    break;
                case 4://注册失败
                    String ret = JsonUtil.getResultString("retcode",resultJson);
                    String errorMsg = JsonUtil.getResultString("msg",resultJson);
                    // Shows the server's msg whenever the reply's retcode, read as a string, is
                    // not "1000".
                    if(!ret.equals("1000"))
                    {
                        Toast.makeText(RegisterActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    //自定义倒计时器
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture,countDownInterval);
        }
        //计时过程
        @Override
        public void onTick(long millisUntilFinished)
        {
            //设置不可点击
            timeButton.setClickable(false);
            timeButton.setText(millisUntilFinished / 1000 + "秒后获取");  //设置倒计时时间
        }

        //计时完毕的方法
        @Override
        public void onFinish()
        {
            timeButton.setText("重新获取"); //重新获取按钮
            timeButton.setClickable(true);//点击后可再点击一次
            // Clearing the flag makes registerinterface demand a new code after the 60 seconds
            // end.
            isClickValite = false;
        }
    }

    /**
     * The same value 1 is used as the permission request code handled in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_SCAN = 1;

    /**
     * 跳转到扫码界面扫码
     */
    private void goScan() {
        Intent intent = new Intent(this, QRCodeActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Opens the scanner only if the first requested permission was granted; otherwise
                // it explains that the camera may not open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goScan();
                } else {
                    Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * 处理二维码扫描结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                //返回的文本内容
                String content = data.getStringExtra("extra_data");
                String msg = "";
                // If the scan contains "?," and is at least 6 characters long, everything after
                // the first comma is kept. For example, "ab?,XY12" gives "XY12", and "a,b?,c"
                // gives "b?,c". Any other text is used as it is.
                if(content.length()>=6 && content.contains("?,"))
                {
                    int position = content.indexOf(",");
                    msg = content.substring(position+1,content.length());
                }
                else
                {
                    msg = content;
                }
                et_visitecode.setText(msg);
            }
        }
    }

    private ImageView iv_scanning;
}

/*
 * Registers an account from phone, real name, two password entries, an SMS code and an optional
 * invitation code that can be filled by scanning. receviewValite loads the server address from the
 * "data" preferences, starts a 60-second button countdown and sends "sendcode". registerinterface
 * then validates the form and sends "register" to that same address. Worker threads post numbered
 * messages to handler, which toasts on the main thread; on success it opens
 * FragmentAndPageSlideActivity and closes this screen. Scans go through QRCodeActivity with
 * REQUEST_CODE_SCAN, and onActivityResult copies the scanned text into the invitation field.
 */
package com.xy.kalaichefu.denglu;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.xy.kalaichefu.QRCodeActivity;
import com.xy.kalaichefu.R;
import com.xy.kalaichefu.StatusBarUtil;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.Util.StringUtils;
import com.xy.kalaichefu.FragmentAndPageSlideActivity;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Request code of the scan (iv_scanning and goScan start QRCodeActivity with it); its
     * result is read into the invitation field.
     */
    private static final int REQUEST_CODE_SCAN = 1;

    /**
     * 表示当前handle中的执行的操作
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message numbers: 1 means registered, 2 means code sent (shows the server's codeMsg),
            // 3 means the code request was refused (shows a fixed text), and 4 means registration
            // was refused, with the reason read back from resultJson.
            switch (msg.what){
                case 1:
                    showToast("注册成功");
                    //注册成功 跳转到 bottomActivity
                    Intent intent = new Intent();
                    intent.setClass(RegisterActivity.this, FragmentAndPageSlideActivity.class);
                    startActivity(intent);
                    RegisterActivity.this.finish();
                    break;
                case 2:
                    showToast(codeMsg);
                    break;
                case 3 :
                    showToast("手机号输入错误或已被注册");
                    break;
                case 4:
                    String jsonCode = JsonUtil.getResultString("retcode",resultJson);
                    String jsonMsg = JsonUtil.getResultString("msg",resultJson);
                    // Here retcode is compared as text; when it equals "1000", no toast is shown.
                    if(!jsonCode.equals("1000")){
                        Toast.makeText(RegisterActivity.this,jsonMsg,Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    private ImageView iv_scanning;
    /**
     * Raw reply of the register request, kept in a field so that message 4 can parse it on the
     * main thread.
     */
    private String resultJson;
    public static String TAG = "appnet RegisterActivity ";
    EditText phone,nickname,password,et_oldPassword,valite,et_visitecode;
    ImageView back;
    String codeMsg;
    TextView registerBtn,timeButton;
    /**
     * Set by receviewValite and cleared by the timer's onFinish; registerinterface refuses to send
     * without it.
     */
    Boolean  isClickValite = false; //是否已经获取验证码
    /**
     * Loaded only in receviewValite, so registration needs a prior code request, which the
     * isClickValite check enforces.
     */
    private String interUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // StatusBarUtil sets the bar first; setStatusBar then, on API 23 and above, makes it white
        // with dark icons.
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        getMainData();
        setStatusBar();
        registerBtn = (TextView)findViewById(R.id.tv_register);
        phone = (EditText)findViewById(R.id.et_phone);
        nickname=(EditText)findViewById(R.id.et_phone1);
        password = (EditText)findViewById(R.id.et_sure_pass);
        valite = (EditText)findViewById(R.id.et_valite);
        timeButton = (TextView)findViewById(R.id.tv_get_valite);
        et_oldPassword=(EditText)findViewById(R.id.et_oldPassword);
        et_visitecode=(EditText)findViewById(R.id.et_visitecode);
        back = (ImageView)findViewById(R.id.iv_back);
        iv_scanning=(ImageView)findViewById(R.id.iv_scanning);

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RegisterActivity.this.finish();
            }
        });
        // This icon opens QRCodeActivity directly, while goScannerQrCode asks for the camera
        // permission first.
        iv_scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, QRCodeActivity.class);
                startActivityForResult(intent,REQUEST_CODE_SCAN);
            }
        });

    }

    protected void setStatusBar(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Empty; the address is read when a code is requested instead.
     */
    private void getMainData() {
    }

    public void showToast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    private static String escapeValue(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    public void receviewValite(View view){
        String phoneStr = phone.getText().toString();
        // Only emptiness and length are checked here, not the number pattern: "1381234567" (10
        // characters) is rejected, and any 11 or more characters pass.
        if(phoneStr.isEmpty()){
            showToast("请输入手机号");
            return ;
        }
        if(phoneStr.length()<11){
            showToast("手机号错误");
            return ;
        }
        SharedPreferences spmain = getSharedPreferences("data", MODE_PRIVATE);
        interUrl = spmain.getString("interUrl","");
        isClickValite = true;
        // The countdown starts before the request, so the button is locked for 60 seconds
        // regardless of the reply.
        new MyCountDownTimer(60000,1000).start();
        final String params = "{'request':'sendcode','data':{'phone':'" + escapeValue(phoneStr) +"'}}";
        Log.i(TAG,"51616516"+params);
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(400);
                    Log.d(TAG, "run: "+interUrl);
                    String datastr = HttpUtil.sendGet(interUrl,params);
                    Log.d(TAG, "run: "+datastr);
                    int result = JsonUtil.getResult("retcode",datastr);
                    // codeMsg is stored before branching, but only message 2 shows it; a retcode
                    // other than 1000 posts 3 with a fixed text.
                    codeMsg = JsonUtil.getResultString("msg",datastr);
                    Log.i(TAG,"51616516"+result);
                    if (result == 1000) {
                        Log.i(TAG, TAG + "datastr = " + datastr);
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void registerinterface(View view){
        String phoneStr = phone.getText().toString();
        String nicknameStr=nickname.getText().toString();
        String passwordStr = password.getText().toString();
        String oldPassword = et_oldPassword.getText().toString();
        String valiteStr = valite.getText().toString();
        // Checks stop at the first failure with one toast: phone empty, phone length, name, first
        // password, second password, both lengths, equality, code requested, and code entered.
        if(StringUtils.isEmpty(phoneStr)){
            showToast("请输入手机号");
            return ;
        }
        if(phoneStr.length()<11){
            showToast("手机号长度有误");
            return;
        }
        if(StringUtils.isEmpty(nicknameStr)){
            showToast("请输入真实姓名");
            return ;
        }
        if(StringUtils.isEmpty(oldPassword)){
            showToast("请输入密码");
            return ;
        }
        if(StringUtils.isEmpty(passwordStr)){
            showToast("请再次输入密码");
            return ;
        }
        // Accepts lengths 6 through 16 inclusive: "abc12" (5) and any 17-character entry fail,
        // while "abc123" passes.
        if(passwordStr.length()<6 || passwordStr.length()>16){
            showToast("密码长度必须大于6位并且小于16位");
            return;
        }
        if(oldPassword.length()<6 || oldPassword.length()>16){
            showToast("密码长度必须大于6位并且小于16位");
            return;
        }
        if(!passwordStr.equals(oldPassword)){
            showToast("两次输入密码不一致");
            return ;
        }
        if(!isClickValite){
            showToast("请获取验证码");
            return;
        }
        if(valiteStr.isEmpty()){
            showToast("验证码不能为空");
            return;
        }
        // The invitation code is optional and is sent as an empty string when left blank.
        String promotion=et_visitecode.getText().toString();
        Log.i(TAG,TAG+" promotion = " +promotion);
        //拼接数据 数据格式 json
        final String params = "{'request':'register','data':{'promotion':'" +escapeValue(promotion) +"','phone':'" + escapeValue(phoneStr) + "','nickname':'"+escapeValue(nicknameStr)+"','password':'" + escapeValue(passwordStr) + "','code':'" + escapeValue(valiteStr) + "'}}";
        // Every value goes through escapeValue because the body quotes values with single quotes.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(400);
                    // The reply is kept in resultJson; retcode 1000 posts 1, and anything else
                    // posts 4, which shows the server's msg.
                    resultJson = HttpUtil.sendPost(interUrl,params);
                    Log.i(TAG,TAG+"interUrl:"+interUrl);
                    Log.i(TAG,TAG+"resultJson123456:"+resultJson);
                    int result = JsonUtil.getResult("retcode",resultJson);
                    Log.i(TAG,TAG+"result:"+result);
                    Log.i(TAG,TAG+"resultJson:"+result);
                    if (result==1000) {
                        Log.i(TAG,TAG+"kalaizhuce5416851");
                        handler.sendEmptyMessage(1);
                    }else{
                        handler.sendEmptyMessage(4);
                        Log.i(TAG,TAG+"kalaizhuce");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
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
            timeButton.setClickable(false);
            // Integer division truncates, so 59,500 ms left shows "59秒后获取".
            timeButton.setText(millisUntilFinished / 1000 + "秒后获取");
        }

        @Override
        public void onFinish() {
            timeButton.setText("重新获取");
            timeButton.setClickable(true);
            // Clearing the flag makes registerinterface demand a new code once the countdown has
            // run out.
            isClickValite = false;
        }
    }

    //-----------扫一扫追加
    public void goScannerQrCode(){
        // Asks for CAMERA with request code 1, the same number onRequestPermissionsResult checks;
        // when the permission is already granted, scanning starts at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 申请相机权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            // 已经获取权限
            goScan();
        }
    }

    private void goScan() {
        Intent intent = new Intent(this, QRCodeActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty grantResults counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 拥有摄像头权限时扫描操作
                goScan();
            } else {
                Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("extra_data");

                //内容含有"?,"时，取逗号之后的部分放入邀请码编辑框
                if(content.length()>=6 && content.contains("?,")){
                    // Keeps what follows the first comma: for "xy?,AB12", indexOf(",") is 3,
                    // leaving "AB12". Text shorter than 6 characters or lacking "?," is used
                    // unchanged.
                    content= content.substring(content.indexOf(",") + 1, content.length());
                }
                et_visitecode.setText(content);
            }
        }
    }
}

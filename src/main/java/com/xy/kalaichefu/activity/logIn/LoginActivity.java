/*
 * Runs the login screen: it asks once for agreement consent, skips straight to the main page for a
 * returning user, and otherwise posts the typed phone and password to the server. onCreate starts
 * configThread, which fetches the API address into the static interUrl and into the "data"
 * preferences. The audit thread and every login thread join configThread before posting, so they
 * use the fetched address when the fetch succeeded. A login reply is parsed on a worker thread,
 * saved to "data", and passed to the main thread through handler message 1 or 3. Message 1 leads
 * to register(), which sets the push alias, sets the "main" flag and opens the main page.
 */
package com.xy.kalaichefu.activity.logIn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xy.kalaichefu.CommonWebActivity;
import com.xy.kalaichefu.R;
import com.xy.kalaichefu.StatusBarUtil;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.Util.ShowToasUtil;
import com.xy.kalaichefu.agreementDialog;
import com.xy.kalaichefu.FragmentAndPageSlideActivity;
import com.xy.kalaichefu.denglu.ForgetPassActivity;
import com.xy.kalaichefu.http.Constant;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Holds the most recently created instance, so the agreement dialog's cancel callback can
     * finish this activity.
     */
    public static LoginActivity overall = null;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    private Intent intent;
    private int examine;
    private Boolean agreement;
    private SharedPreferences sharedPreferences;
    //登录页面相关
    private EditText mEtPhone, mEtPass;//手机号和密码
    private TextView forgetpsw;
    private LinearLayout ll_register;
    private TextView ll_protocol,text;//协议
    private CheckBox check_ischecked;
    private String resultJson;
    private String address="";
    private String author="0";
    //注册 获取 phone name 地址 在进行其他操作

    public static String phone="",name="";
    private static String TAG = "hoinnet_MainActivity";
    /**
     * Starts as the address cached in "data" (null if none was saved) and is replaced by
     * configThread when the config reply has retcode 1000; otherwise the cached value stays.
     */
    public static String interUrl;
    /** Fetches the API address; requests that need it wait for this thread to end. */
    private Thread configThread;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        overall = this;
        // Seeds interUrl from the previous run, so requests still have an address if this run's
        // config fetch fails.
        interUrl = getSharedPreferences("data", Context.MODE_PRIVATE).getString("interUrl", null);
        StatusBarUtil.setStatusBarMode(LoginActivity.this, true, R.color.white);

        // The steps run in order: isLogin() must run before any login reply arrives because it
        // sets sprfMain and editorMain, which register() uses. finish() inside isLogin does not
        // stop onCreate, so findViewId and audit still run afterwards.
        agreement_dialog();
        getInterfaceAddress();//获取动态接口 存储到本地
        isLogin();
        findViewId();
        audit();

    }

    //用户协议弹窗
    private void agreement_dialog()
    {
        sharedPreferences = getSharedPreferences("data",Context.MODE_PRIVATE);
        agreement = sharedPreferences.getBoolean("agreement",false);
        // The consent flag starts false, so a first launch shows the dialog. It becomes true when
        // the user accepts or after a successful login.
        if (!agreement)
        {
            final agreementDialog agreemDialog = new agreementDialog(this);
            agreemDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed by touching outside it or pressing back, so the user
            // must pick one of its two buttons.
            agreemDialog.setCancelable(false);
            agreemDialog.setOnClickBottomListener(new agreementDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    agreemDialog.dismiss();

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("agreement",true);
                    // commit() writes synchronously, so the flag is stored before push starts.
                    editor.commit();

                    //启动极光服务
                    JPushInterface.setDebugMode(true);
                    // Push is started only after consent here; isLogin starts it for returning
                    // users.
                    JPushInterface.init(LoginActivity.this);
                }
                @Override
                public void oncancelClick() {
                    agreemDialog.dismiss();
                    // Declining consent closes the login screen through the static reference.
                    LoginActivity.overall.finish();
                }
            }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void audit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits for the config fetch so interUrl holds the fetched address, if there
                    // is one, before the examine request is sent.
                    configThread.join();
                    String params = "{'request':'examine','data':{'appsystem':'android'}}";
                    String resultJson = HttpUtil.sendPost(interUrl, params);
                    // The examine value from the reply is stored as an int in "data" under
                    // "examine".
                    examine = JsonUtil.getResult("examine", resultJson);
                    SharedPreferences sharedPreferences = getSharedPreferences("data",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("examine", examine);
                    editor.commit();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void isLogin()
    {
        // These are assigned before the empty-phone return below, so editorMain exists even for a
        // new user when register() later writes "main".
        sprfMain=PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
        editorMain=sprfMain.edit();
        SharedPreferences sharedPreferences = getSharedPreferences("data",Context.MODE_PRIVATE);
        String phone = sharedPreferences.getString("phone","");
        // No saved phone means nobody has logged in yet, so the login form stays.
        if(phone.isEmpty())
        {
            return;
        }
        Boolean main=sprfMain.getBoolean("main",false);
        // "main" is set only by register() after a successful login, so a saved phone plus this
        // flag sends the user straight to the main page.
        if(main)
        {
            //启动极光服务
            JPushInterface.setDebugMode(true);
            JPushInterface.init(LoginActivity.this);
            Intent intent1=new Intent(this,FragmentAndPageSlideActivity.class);
            startActivity(intent1);
            LoginActivity.this.finish();
        }
    }

    SharedPreferences sprfMain;
    SharedPreferences.Editor editorMain;

    private void getInterfaceAddress()
    {
        configThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 400 ms before the config request goes out.
                    Thread.sleep(400);
                    String params = "{'request':'kalaichefu'}";
                    String resultJson = HttpUtil.sendPost(Constant.CONFIG_URL, params);
                    int retcode = JsonUtil.getResult("retcode",resultJson);
                    // Only retcode 1000 replaces the address. It updates the static interUrl,
                    // Constant.BASE_URL and the cached "interUrl" entry together.
                    if(retcode == 1000)
                    {
                        interUrl = JsonUtil.getResultString("data",resultJson);
                        Constant.BASE_URL = interUrl;
                        SharedPreferences sharedPreferences = getSharedPreferences("data",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("interUrl",interUrl);
                        editor.commit();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        configThread.start();
    }

    /**
     * 微信登录
     */
    private void loadWX() {

        // Registers the app id with the WeChat SDK before checking for the client; if the client
        // is installed, it sends an auth request with the snsapi_userinfo scope.
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // 将应用的appid注册到微信
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }
    //找到各种ID
    private void findViewId() {
        mEtPhone = (EditText) findViewById(R.id.user_phone);
        mEtPass = (EditText) findViewById(R.id.user_password);
        forgetpsw = (TextView) findViewById(R.id.forget_psw);
        ll_protocol = (TextView) findViewById(R.id.ll_protocol);
        text = (TextView) findViewById(R.id.text) ;
        ll_register = (LinearLayout) findViewById(R.id.ll_register);
        check_ischecked = (CheckBox) findViewById(R.id.check_ischecked);
        // Only these four views are routed to onClick; the login button reaches maininterface by
        // its own View parameter.
        text.setOnClickListener(this);
        ll_register.setOnClickListener(this);
        forgetpsw.setOnClickListener(this);
        ll_protocol.setOnClickListener(this);
    }


    public static int getVersionCode(Context context)//获取版本号(内部识别号)
    {
        // Reads the versionCode of this app's own package; maininterface sends it with the login
        // request.
        return getPackageInfo(context).versionCode;
    }
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    //  -----登录接口------

    public void maininterface(View view) {
        //手机号码，密码
        phone = mEtPhone.getText().toString();
        // Empty phone, empty password and an unticked agreement box are checked in that order, and
        // each shows a toast and stops before any request is made.
        final String Password = mEtPass.getText().toString();
        int version = getVersionCode(this);
        if(phone.equals("")) {
            ShowToasUtil.showToast(this, "请输入手机号");
            return;
        }
        if(Password.equals("")){
            ShowToasUtil.showToast(this, "请输入密码");
            return;
        }
        if (!check_ischecked.isChecked()) {
            ShowToasUtil.showToast(this, "请勾选用户协议");
            return;
        }
        // Builds the request as a single-quoted JSON-like string. Phone and password go through
        // ForgetPassActivity.escapeValue, and the version is an int added as it is.
        final String params = "{'request':'login','data':{'phone':'"+ForgetPassActivity.escapeValue(phone)+"','password':'"+ForgetPassActivity.escapeValue(Password) +"','version':'"+version+"'}}";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the wait is interrupted, the request still goes out with whatever
                    // interUrl holds at that moment.
                    configThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The raw reply is kept in a field because register() later reads data.id from it
                // on the main thread.
                resultJson =  HttpUtil.sendPost(interUrl, params);
                int retcode = JsonUtil.getResult("retcode",resultJson);
                if(retcode == 1000)
                {
                    String datas = JsonUtil.getResultString("data",resultJson);
                    String tokenid = JsonUtil.getResultString("tokenid",datas);
                    phone = JsonUtil.getResultString("phone",datas);
                    name = JsonUtil.getResultString("name",datas);
                    address = JsonUtil.getResultString("address",datas);
                    author = JsonUtil.getResultString("author",datas);
                    SharedPreferences sharedPreferences = getSharedPreferences("data",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Every field of the reply's data object is written to "data" in one commit
                    // before the handler is told, so screens opened afterwards can read them.
                    editor.putInt("update", JsonUtil.getResult("update",datas));
                    editor.putString("phone",phone);
                    editor.putString("tokenid",tokenid);
                    editor.putString("name",name);
                    editor.putString("address",address);
                    editor.putString("author",author);
                    String deviceid = JsonUtil.getResultString("deviceid",datas);
                    editor.putString("deviceid",deviceid);
                    // Marks consent as given, so the agreement dialog will not appear on later
                    // launches.
                    editor.putBoolean("agreement",true);
                    editor.commit();
                    handler.sendEmptyMessage(1);
                }
                else
                {
                    handler.sendEmptyMessage(3);
                }

            }
        }).start();
    }
    /**
     * The Handler is created while the activity is built on the main thread, so handleMessage runs
     * there and can show toasts and start activities. Message 1 means login succeeded and 3 means
     * it failed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://登录成功
                    ShowToasUtil.showToast(LoginActivity.this, "登录成功");
                    register();
                    break;
                case 3://登陆失败
                    ShowToasUtil.showToast(LoginActivity.this, "用户名或密码错误！或未注册");
                    break;
            }
        }
    };

    private void register() {
        String datastr = JsonUtil.getResultString("data", resultJson);
        // The id inside the reply's data object becomes the push alias, sent with sequence number
        // 0.
        String JPushId = JsonUtil.getResultString("id", datastr);
        JPushInterface.setAlias(this, 0, JPushId);

        intent=new Intent(this,FragmentAndPageSlideActivity.class);
        // Setting "main" lets isLogin skip this screen on the next launch, as long as a phone is
        // also stored.
        editorMain.putBoolean("main",true);
        editorMain.commit();
        startActivity(intent);
        this.finish();
    }



    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.forget_psw:
                //跳转到忘记密码界面
                startActivity(new Intent(this, ForgetPassActivity.class));
                break;
            case R.id.text:
                //用户协议
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.ll_register:
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                break;
            case R.id.ll_protocol:
                //隐私政策
                intent = new Intent(this,CommonWebActivity.class);
                intent.putExtra("title","隐私政策");
                // The privacy page opens in the shared web screen with a title and the
                // Constant.PRIVACY_POLICY address as extras.
                intent.putExtra("url", Constant.PRIVACY_POLICY);
                startActivity(intent);
                break;
        }
    }
}

/*
 * Runs the welcome screen: it shows a swipeable image carousel, reads an invite code from the
 * clipboard, starts push services and clears stale stored login data before routing to
 * MainActivity or HomeActivity. It also carries two login paths that other code can start. In the
 * WeChat path, sendAuth opens authorisation, getResult trades the returned code for a token,
 * getUserInfo fetches the profile, appLogin registers it with the app server, and
 * appGetServerUserInfo stores the server's copy. The mobile path, appMobileLogin, does both server
 * steps in one signed request. The static progressDialog and thisActivity are shared across these
 * async callbacks and with other classes through dismissDlg and doFinish.
 */
package com.beltania.rednews;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.beltania.rednews.application.MyApplication;
import com.beltania.rednews.ke.HomeActivity;
import com.beltania.rednews.util.MD5;
import com.beltania.rednews.util.MyAsyncHttp;
import com.beltania.rednews.util.ShareData;
import com.beltania.rednews.util.SharedPreferencesUtil;
import com.beltania.rednews.util.Util;
import com.beltania.youmikuaizhuan.R;
import com.beltania.youmikuaizhuan.db.DBOpenHelper;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WelComeActivity extends BaseActivity implements GestureDetector.OnGestureListener{

    /**
     * Log tag used by most of the log calls in this class; a few calls pass their own literal tags
     * instead.
     */
    protected static final String TAG = "WelComeActivity";

	/**
	 * Static, so that one login dialog can be dismissed from any callback, or from another class
	 * through dismissDlg. Every network callback dismisses it when it ends the login chain.
	 */
	public static ProgressDialog progressDialog;

	/**
	 * Set at the start of onCreate, before checkInviteId and appLogin read it; doFinish clears it
	 * again.
	 */
	static WelComeActivity thisActivity;
	
	private ImageButton btnWxlogin;


    /**
     * Created in onCreate; used only to clear stored records when the cached login data is reset.
     */
    DBOpenHelper dbHelper ;
	/**wx*/
	private static final String WEIXIN_STATE = "login_state";
	private static final String WEIXIN_SCOPE = "snsapi_userinfo";
	private boolean isLogin;
    /**
     * Either an empty string or a clipboard value starting with "TG_", as returned by
     * checkInviteId. It is never null after onCreate, so the length checks in the login methods
     * can run safely.
     */
    private String inviteId;
	
	private ViewFlipper viewFlipper;
	private GestureDetector gestureDetector = null;
	private ViewPager imgPager;
	/**
	 * Read from the TYPE intent extra, with a default of 1. A value of 1 sends the user to
	 * MainActivity; any other value forwards the intent extras to HomeActivity.
	 */
	private int type=-1;
	
	public static final String TYPE = "type";
	public static final String CODE = "code";
	
	long lastTapTime;
	int tapCount;
	int types=1;

	/**
	 * Each drawable becomes one ImageView page in the ViewFlipper, in this order.
	 */
	private int[] imgs = {R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3};

	// 消息100：进入首页
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 100 has an effect: it opens HomeActivity and closes this screen. Any
			// other message code is ignored.
			switch (msg.what) {
				case 100:
					Intent intent = new Intent(WelComeActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before checkInviteId, which reads the context through thisActivity.
		thisActivity = this;
		setContentView(R.layout.activity_welcome);
		viewFlipper = findViewById(R.id.viewFlipper);
		// Builds one carousel page for each image; onFling later moves between these pages.
		for (int img : imgs) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(img);
			viewFlipper.addView(imageView);
		}
		// This activity is its own gesture listener; onTouchEvent passes touch events to this
		// detector.
		gestureDetector = new GestureDetector(this, this);

        try {
            Intent intent = getIntent();
            // Falls back to 1, the MainActivity route, when the extra is absent.
            types = intent.getIntExtra(TYPE, 1);

            // The invite id is also copied into MyApplication.inviteId so that other screens can
            // read it.
            dbHelper = new DBOpenHelper(this);
            // 获取Invite ID
            MyApplication.inviteId = inviteId = checkInviteId();

            Log.d(TAG, "inviteid:" + inviteId);

            // PushManager是个人应用推送管理的入口，是个单例类，此方法完成个推SDK的初始化。
            PushManager.getInstance().initialize(getApplicationContext(),
                    DemoPushService.class);

            // 注册 intentService 后 PushDemoReceiver 无效
            PushManager.getInstance().registerPushIntentService(
                    getApplicationContext(), DemoIntentService.class);


            //清空上次从inviteid拿到图片时存在数据库的时间
            ShareData.lastInviteTime = 0;
            //沙盒存储获取
            SharedPreferences SP = getSharedPreferences( "shared_file_ywjx", MODE_PRIVATE);

            // In seconds, to match login_time_ywjx, which both login paths write as
            // currentTimeMillis()/1000.
            Long curr= System.currentTimeMillis()/1000;
            long lastLoginTime = SP.getLong( "login_time_ywjx", 0);
            long lastGetInviteImageTime = SP.getLong( "inviteImgTime_ywjx", 0);
            long lastReportTime = SP.getLong( "installs_time_ywjx", 0);

            // The condition below resets storage when any stored time lies in the future, or when
            // the last login is more than 2,592,000 s (30 days) old and not 0. Because && binds
            // tighter than ||, the "not 0" test applies only to the age test. A fresh install
            // therefore has all values at 0 and is not reset.
            Log.d("WelcomeActivity", "lastLogin_diff(s):"+(curr-lastLoginTime));
            //如果用户本地时间有更改，或上次登录已超过30天，重新存档
            if((lastLoginTime>curr) || (lastGetInviteImageTime>curr)|| (lastReportTime>curr) || ( curr - lastLoginTime > 60 * 60 * 24 * 30 ) && (lastLoginTime!=0)) {
                // Wipes the local records and the whole shared_file_ywjx file, including openid,
                // profile fields and login_time_ywjx. The next launch then sees lastLoginTime 0
                // and does not reset again.
                dbHelper.clearRecord();
                SharedPreferences.Editor edit = SP.edit();
                edit.clear();
                edit.commit();
            }

            // A separate preferences file that stores its timestamp in milliseconds, not seconds.
            SharedPreferences recordShare = getSharedPreferences( "record_file_ywjx", MODE_PRIVATE);
            long systemTime=recordShare.getLong("systemTime", 0);
            SharedPreferences.Editor edit = recordShare.edit();
            // 1000*60*60*24*3 = 259,200,000 ms, which still fits in an int. A stored value of 0
            // always passes, so the first run records the time and deletes the file.
            if(System.currentTimeMillis()-systemTime>1000*60*60*24*3)  // 间隔3天生效
            {
                edit.putLong("systemTime", System.currentTimeMillis());
                edit.commit();
                //删除记录文件
				String updatePath = Environment.getExternalStorageDirectory().getPath() + "/ywjx/record.txt";
				// Deletes the record file on external storage at most once every three days; if
				// the file is missing, the timestamp is still updated.
				File newfile = new File(updatePath);
				if (newfile.exists()) {
					newfile.delete();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}


		// Runs even when the setup above threw, so that the later code can read
		// MyApplication.indexUrl.
		MyApplication.getSharedApplication().checkIndexUrl();
		// Either branch finishes this activity, so the carousel stays visible only while the next
		// activity starts.
		if(types==1){
            ShowMainActivity();
        }else{
            // Copies every extra of the launching intent, including TYPE and any CODE, on to
            // HomeActivity.
            Intent intent=new Intent(this,HomeActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        }
	}

    final void sendAuth() {
        // Checks the shared API held by MyApplication for the installed app, then sends the
        // request through a freshly created and registered API object.
        if(MyApplication.WXapi.isWXAppInstalled()){
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
            api.registerApp("YOUR_WX_APP_ID");
            // The reply is expected to carry the same state, login_state, and a code that is
            // passed to getResult by code outside this class.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = WEIXIN_SCOPE;
            req.state = WEIXIN_STATE;
            api.sendReq(req);
        }else{
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(WelComeActivity.this, "请先安装微信!", Toast.LENGTH_LONG).show();
        }
    }

    //查询令牌
    public void getResult(String code) {

        // Closes any previous dialog first, so that only one login dialog is ever referenced by
        // the static field.
        dismissDlg();
        progressDialog = ProgressDialog.show(WelComeActivity.this, "", "正在登录...");
        // Step one of the WeChat chain: it exchanges the one-time code for access_token and
        // openid.
        String url = "https://api.weixin.qq.com:443/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code";
        MyAsyncHttp.doGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform's default charset.
                String strResult = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(strResult);
                    // An error reply without these keys makes getString throw a JSONException. The
                    // catch then only closes the dialog, and the chain stops without a message.
                    String access_token = obj.getString("access_token");
                    String openid = obj.getString("openid");

                    getUserInfo(access_token,openid);
                }catch(Exception e){
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The body can be null on a network error, so it is replaced with an empty string
                // before printing.
                String strResult = responseBody == null ? "" : new String(responseBody);
                System.out.println(strResult);
            }

            // Returning null adds no extra headers to this request.
            @Override
                public Header[] getRequestHeaders() {
                return null;
            }
        });
    }


    /**
     * Step two: it fetches the profile JSON for the openid and hands the whole object to appLogin.
     */
    public void getUserInfo(String access_token,String openid) {

        String url ="https://api.weixin.qq.com:443/sns/userinfo?access_token="+access_token+"&openid="+openid;
        MyAsyncHttp.doGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String strResult = new String(responseBody);
                System.out.println(strResult);
                try {
                    JSONObject obj = new JSONObject(strResult);
                    // appLogin throws on any missing profile key. The catch here only closes the
                    // dialog.
                    appLogin(obj);
                }catch(Exception e){
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                String strResult = responseBody == null ? "" : new String(responseBody);
                System.out.println(strResult);
            }

            @Override
            public Header[] getRequestHeaders() {
                return null;
            }
        });
    }


    /**
     * Logs in by mobile number and password through app/user/get2. The signed string lists the
     * keys in alphabetical order, the same order used by the other signed requests: account,
     * deviceid, inviteid, mobile, os, password, timestamp.
     */
    final void appMobileLogin(String mob,String pwd) {

        RequestParams params=new RequestParams();

        // One timestamp value goes into both the params and the signed string, so the two always
        // match.
        Long tsLong = System.currentTimeMillis() / 1000;
        params.put("timestamp",tsLong);
        params.put("account", "YOUR_WX_ACCOUNT_ID");
        params.put("mobile",mob);
        params.put("password",pwd);

        // The deviceid is sent, and signed, only when it is non-empty; the same test appears again
        // below so that both lists stay the same.
        if ((MyApplication.deviceId != null) && (MyApplication.deviceId.length() > 0))
            params.put("deviceid", MyApplication.deviceId);
        params.put("os", "AOS");

        // Because a real inviteId starts with "TG_", this check in practice skips only the empty
        // string.
        if(inviteId.length()>1)
            params.put("inviteid",inviteId);



        // Rebuilds the same key=value pairs as a plain string, with no URL encoding, to produce
        // the signature.
        String paramStr="";
        paramStr = paramStr + "account=YOUR_WX_ACCOUNT_ID";

        if ((MyApplication.deviceId != null) && (MyApplication.deviceId.length() > 0))
            paramStr = paramStr + "&deviceid=" + MyApplication.deviceId;

        if(inviteId.length()>1)
	 			paramStr = paramStr + "&inviteid=" + inviteId;
        paramStr = paramStr + "&mobile=" + mob;

        paramStr = paramStr + "&os=AOS";
        paramStr = paramStr + "&password=" + pwd;

        paramStr = paramStr + "&timestamp=" + tsLong;

        // Logs the signed string before the key is added, with the password replaced by ***.
        Log.d(TAG, "user/get2:" + paramStr.replace("&password=" + pwd, "&password=***"));

        // The key is added only to the string that gets signed; it is never added to the request
        // params.
        paramStr += "&key=YOUR_SIGN_KEY";
        String signStr = MD5.sign(paramStr);

        params.put("sign",signStr);

        // On status 0 the server profile is saved to preferences. A non-zero status shows the
        // server's msg instead. In both cases the screen moves on when indexUrl is non-empty.
        MyAsyncHttp.post("app/user/get2", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                String strResult = new String(responseBody);
                System.out.println(strResult);
                try {
                    JSONObject obj = new JSONObject(strResult);
                    int status=obj.getInt("status");
                    if(status==0) {
                        JSONObject info = obj.getJSONObject("data");
                        // The same preferences file that onCreate clears when it is older than 30
                        // days.
                        SharedPreferences.Editor editor = getSharedPreferences("shared_file_ywjx", MODE_PRIVATE).edit();
                        editor.putString("INDEX_URL_ywjx", MyApplication.indexUrl);
                        // Fields are written only when they are non-empty, so an empty value from
                        // the server keeps any earlier stored value. A missing key throws and
                        // skips the commit.
                        if (info.getString("openid").length() > 0) {
                            MyApplication.openId = info.getString("openid");
                            editor.putString("openid", info.getString("openid"));
                        }

                        if (info.getString("city").length() > 0)
                            editor.putString("city", info.getString("city"));
                        if (info.getString("country").length() > 0)
                            editor.putString("country", info.getString("country"));
                        if (info.getString("headimgurl").length() > 0)
                            editor.putString("headimgurl", info.getString("headimgurl"));
                        if (info.getString("province").length() > 0)
                            editor.putString("province", info.getString("province"));
                        if (info.getString("nickname").length() > 0) {
                            // The nickname goes through Util.getRegularName before it is stored,
                            // as it does in the other two profile writers.
                            String nickName = Util.getRegularName(info.getString("nickname"));

                            editor.putString("nickname", nickName);
                        }

                        if (info.getString("sex").length() > 0)
                            editor.putString("sex", info.getString("sex"));
                        if (info.getString("unionid").length() > 0)
                            editor.putString("unionid", info.getString("unionid"));
                        if (info.getString("source").length() > 0)
                            editor.putString("source", info.getString("source"));

                        // The login time in seconds; onCreate uses it for its 30-day reset check.
                        editor.putLong("login_time_ywjx", System.currentTimeMillis() / 1000);

                        editor.commit();
                    }else{
                        Util.showMessageDialog(WelComeActivity.this,"",obj.getString("msg"));
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
                // Runs after both success and parse failure; if indexUrl is still empty, the user
                // stays on this screen with no further action.
                MyApplication.getSharedApplication().checkIndexUrl();
                if (MyApplication.indexUrl.length() > 0) {

                    ShowMainActivity();
                    finish();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                MyApplication.getSharedApplication().checkIndexUrl();
                // A network failure still moves on when an index URL is known, so an offline start
                // can reach MainActivity.
                if (MyApplication.indexUrl.length() > 0) {
                    ShowMainActivity();
                    finish();
                }else
                    System.out.println("onFailure");

            }
        });
    }


    /**
     * Step three of the WeChat chain: it registers the profile and the device with
     * mission/appLogin. Missing profile keys make getString throw, which the caller catches.
     */
    private void appLogin(final JSONObject info) throws Exception {
        RequestParams params=new RequestParams();

        // Made final so that the success callback stores the same normalised nickname that was
        // sent.
        final String nickName = Util.getRegularName(info.getString("nickname"));


        // The device values are read once here and used in both the params and the signed string.
        Long tsLong = System.currentTimeMillis() / 1000;
        String imei = Util.getIMEI(this);
        String  model =  Util.getDeviceModel(this);
        String  version = Util.getVersionName(thisActivity);

        params.put("account","YOUR_WX_ACCOUNT_ID");
        if( (MyApplication.deviceId!=null) && (MyApplication.deviceId.length()>0) )
            params.put("deviceid",MyApplication.deviceId);
        if( info.getString("city").length()>0)
            params.put("city",info.getString("city"));
        if( info.getString("country").length() >0)
            params.put("country",info.getString("country"));

        if( info.getString("headimgurl").length()>0)
            params.put("headimgurl",info.getString("headimgurl"));

        // Like every optional field here, imei is added only when it is non-empty, and the same
        // test is repeated below so that the signature covers exactly the params that are sent.
        if( (imei!=null) && (imei.length()>0))
            params.put("imei",imei);
        if(inviteId.length()>1)
            params.put("inviteid",inviteId);
        params.put("timestamp", tsLong);
        if( info.getString("unionid").length()>0)
            params .put("unionid",info.getString("unionid"));
        params .put("os", "AOS");
        if( info.getString("openid").length()>0)
            params .put("openid",info.getString("openid"));
        if( info.getString("province").length()>0)
            params .put("province",info.getString("province"));
        if( nickName.length()>0)
            params .put("nickname",nickName);
        if( info.getString("sex").length()>0 )
            params .put("sex",info.getString("sex"));
        if( (version!=null) && (version.length()>0) )
            params.put("version",version );
        if( (model!=null) && (model.length()>0))
            params.put("modal",model);


        // The signed string lists keys alphabetically: account, city, country, deviceid,
        // headimgurl, imei, inviteid, modal, nickname, openid, os, province, sex, timestamp,
        // unionid, version.
        String paramStr="";
        paramStr = paramStr + "account=YOUR_WX_ACCOUNT_ID";
        if( info.getString("city").length()>0)
            paramStr = paramStr + "&city=" + info.getString("city");
        if( info.getString("country").length() >0)
            paramStr = paramStr + "&country=" + info.getString("country");

        if( (MyApplication.deviceId!=null) && (MyApplication.deviceId.length()>0) )
            paramStr = paramStr + "&deviceid=" + MyApplication.deviceId;
        if( info.getString("headimgurl").length()>0)
            paramStr = paramStr + "&headimgurl=" + info.getString("headimgurl");

        if( (imei!=null) && (imei.length()>0))
            paramStr = paramStr + "&imei=" + Util.getIMEI(this);
        if(inviteId.length()>1)
            paramStr = paramStr + "&inviteid=" + inviteId;

        if( (model!=null) && (model.length()>0))
            paramStr = paramStr + "&modal=" + model;
        if( nickName.length()>0)
            paramStr = paramStr + "&nickname=" + nickName;
        if( info.getString("openid").length()>0)
            paramStr = paramStr + "&openid=" + info.getString("openid");

        paramStr = paramStr + "&os=AOS";
        if( info.getString("province").length()>0)
            paramStr = paramStr + "&province=" + info.getString("province");

        if( info.getString("sex").length()>0 )
            paramStr = paramStr + "&sex=" + info.getString("sex");
        paramStr = paramStr + "&timestamp=" + tsLong;
        if( info.getString("unionid").length()>0)
            paramStr = paramStr + "&unionid=" + info.getString("unionid");
        if( (version!=null) && (version.length()>0) )
            paramStr = paramStr + "&version=" + version;

        // The key is added to a separate string, so the log below records paramStr without it.
        String keyStr = paramStr + "&key=YOUR_SIGN_KEY";
        Log.d("appLogin", "paramStr=" + paramStr);

        String signStr = MD5.sign(keyStr);
        params.put("sign",signStr);

        // Read before the request, so the callback can pass it on to appGetServerUserInfo.
        final String unionid = info.getString("unionid");

        MyAsyncHttp.post("mission/appLogin", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String strResult = new String(responseBody);
                System.out.println(strResult);
                try {
                    JSONObject obj = new JSONObject(strResult);
                    // A non-zero status ends the chain here: the dialog closes and the server
                    // message is shown.
                    if(obj.getInt("status")!=0) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Util.showMessageDialog(WelComeActivity.this,"",obj.getString("msg"));
                        return;
                    }
                    // Stores the profile from the earlier fetch, not the server reply. Only the
                    // openid is always written, even when it is empty.
                    SharedPreferences.Editor editor = getSharedPreferences("shared_file_ywjx", MODE_PRIVATE).edit();
                    editor.putString("INDEX_URL_ywjx", MyApplication.indexUrl);

                    editor.putString("openid", info.getString("openid"));
                    if( info.getString("city").length()>0)
                        editor.putString("city", info.getString("city"));
                    if( info.getString("country").length() >0)
                        editor.putString("country", info.getString("country"));
                    if( info.getString("headimgurl").length()>0)
                        editor.putString("headimgurl", info.getString("headimgurl"));
                    if( info.getString("province").length()>0)
                        editor.putString("province", info.getString("province"));
                    // The test checks the raw nickname, but the value stored is the normalised
                    // nickName.
                    if( info.getString("nickname").length()>0)
                        editor.putString("nickname", nickName);

                    if( info.getString("sex").length()>0 )
                        editor.putString("sex", info.getString("sex"));
                    if( info.getString("unionid").length()>0)
                        editor.putString("unionid", info.getString("unionid"));

                    // Sets the login time that onCreate's reset check compares against.
                    editor.putLong("login_time_ywjx", System.currentTimeMillis()/1000);
                    editor.commit();

                    MyApplication.openId=info.getString("openid");

                    // The dialog stays open here; the server user-info callback closes it.
                    appGetServerUserInfo(unionid);
                }catch(JSONException e){
                    e.printStackTrace();
                    // A JSON error closes the dialog without a message, so the chain ends
                    // silently.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                System.out.println("onFailure");
                String strResult = responseBody == null ? "" : new String(responseBody);
                // strResult is never null here, so this toast appears on every failure.
                if(strResult!=null)
                    Toast.makeText(thisActivity, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
            }

        });
    }



    /**
     * The last step: it reloads the user record from app/user/get, keyed by unionid, saves it, and
     * moves on when an index URL is known.
     */
    private void appGetServerUserInfo(String unionid) {
        RequestParams params=new RequestParams();

        Long tsLong = System.currentTimeMillis()/1000;//获取时间戳
        // If the version lookup throws, an empty version is sent and signed.
        String version="";
        try{
            version = Util.getVersionName(thisActivity);
        }catch(Exception e){
            e.printStackTrace();
        }

        params.put("timestamp",tsLong);
        params.put("unionid", unionid);
        params.put("version", version);

        String paramStr = "";
        paramStr = paramStr + "timestamp="+tsLong;
        // The unionid param is always sent, but it is part of the signed string only when it is
        // non-empty.
        if(unionid.length() > 0)
            paramStr = paramStr + "&unionid="+unionid;
        paramStr = paramStr+"&version="+version;

        paramStr += "&key=YOUR_SIGN_KEY";
        String signStr = MD5.sign(paramStr);

        params.put("sign",signStr);

        // This callback follows the same save-then-navigate pattern as the mobile login, except
        // that it does not update login_time_ywjx.
        MyAsyncHttp.post("app/user/get", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                String strResult = new String(responseBody);
                System.out.println(strResult);
                try {
                    JSONObject obj = new JSONObject(strResult);
                    int status=obj.getInt("status");
                    // Only status 0 saves data; other statuses show the server's msg but still
                    // fall through to the navigation check.
                    if(status==0) {
                        JSONObject info = obj.getJSONObject("data");
                        SharedPreferences.Editor editor = getSharedPreferences("shared_file_ywjx", MODE_PRIVATE).edit();
                        editor.putString("INDEX_URL_ywjx", MyApplication.indexUrl);

                        if (info.getString("openid").length() > 0) {
                            MyApplication.openId = info.getString("openid");
                            editor.putString("openid", info.getString("openid"));
                        }

                        if (info.getString("city").length() > 0)
                            editor.putString("city", info.getString("city"));
                        if (info.getString("country").length() > 0)
                            editor.putString("country", info.getString("country"));
                        if (info.getString("headimgurl").length() > 0)
                            editor.putString("headimgurl", info.getString("headimgurl"));
                        if (info.getString("province").length() > 0)
                            editor.putString("province", info.getString("province"));
                        if (info.getString("nickname").length() > 0) {
                            editor.putString("nickname", Util.getRegularName(info.getString("nickname")));
                        }

                        if (info.getString("sex").length() > 0)
                            editor.putString("sex", info.getString("sex"));
                        if (info.getString("unionid").length() > 0)
                            editor.putString("unionid", info.getString("unionid"));
                        if (info.getString("source").length() > 0)
                            editor.putString("source", info.getString("source"));

                        editor.commit();
                    }else{
                        Util.showMessageDialog(WelComeActivity.this,"",obj.getString("msg"));
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }

                // Navigation depends only on whether indexUrl is non-empty after this check, not
                // on whether the request succeeded.
                MyApplication.getSharedApplication().checkIndexUrl();
                if (MyApplication.indexUrl.length() > 0) {

                    ShowMainActivity();
                    finish();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // On a network failure it still moves on when an index URL is known; otherwise it
                // only prints.
                MyApplication.getSharedApplication().checkIndexUrl();
                if (MyApplication.indexUrl.length() > 0) {
                    ShowMainActivity();
                    finish();
                }else
                    System.out.println("onFailure");
            }
        });
    }


    /**
     * Calls finish itself, so callers that call finish again only make a second call on an
     * activity that is already finishing.
     */
    public void ShowMainActivity() {
        Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Lets other classes close this screen through the static reference; clearing it makes any
     * repeat call do nothing.
     */
    public static void doFinish(){
        if(thisActivity!=null){
            thisActivity.finish();
            thisActivity = null;
        }
    }
    /**
     * Closes the shared login dialog if one exists. The reference is kept, so later dismiss calls
     * repeat on the same dialog.
     */
    public static void dismissDlg() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    // viewpager gesture
    @Override
    public boolean onDown(MotionEvent e) {

        // Returns false, so the down event is not reported as consumed.
        return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first touch stops the carousel's automatic advance; only a fling restarts it.
        viewFlipper.stopFlipping(); // 关闭自动播放功能
        viewFlipper.setAutoStart(false);
        return gestureDetector.onTouchEvent(event);
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A fling counts only when its horizontal travel is more than 120 pixels. For example, a
        // start at x=300 and an end at x=450 gives 150, which shows the previous page. An end at
        // x=400 gives 100 and does nothing.
        if (e2.getX() - e1.getX() > 120) { // 从左向右滑动
            Animation rInAnim = AnimationUtils.loadAnimation(this,
                    R.anim.push_right_in);
            Animation rOutAnim = AnimationUtils.loadAnimation(this,
                    R.anim.push_right_out);

            viewFlipper.setInAnimation(rInAnim);
            viewFlipper.setOutAnimation(rOutAnim);
            viewFlipper.showPrevious();
            viewFlipper.startFlipping();
        } else if (e2.getX() - e1.getX() < -120) { // 从右向左滑动
            Animation lInAnim = AnimationUtils.loadAnimation(this,
                    R.anim.push_left_in);
            Animation lOutAnim = AnimationUtils.loadAnimation(this,
                    R.anim.push_left_out);

            viewFlipper.setInAnimation(lInAnim);
            viewFlipper.setOutAnimation(lOutAnim);
            viewFlipper.showNext();
            viewFlipper.startFlipping();
        }
        // Always reports the fling as handled, even when neither threshold is met.
        return true;
    }
    @Override
    public void onLongPress(MotionEvent e) {

    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    // 从剪贴板读取以 "TG_" 开头的邀请码；已有来源时返回空
    private String checkInviteId() {
        // Starts empty, so any path that finds no usable clipboard text returns "".
        String strInviteId = "";
        // A stored source means this user is already attributed to an invite, so the clipboard is
        // not read.
        String sourceStr = (String) SharedPreferencesUtil.getData(thisActivity, "source", "");
        Log.d(TAG, "checkInviteId: sourceStr:" + sourceStr);
        // The literal text "null" is treated the same as an empty source.
        if (sourceStr.length() > 0 && !sourceStr.equals("null")) {
            Log.d(TAG, "checkInviteId: has source ,return empty ");
            return "";
        }
        // Above API 11 it uses the content ClipboardManager; older devices use the text one.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){

            ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
            if(clipboardManager.hasPrimaryClip()){
                try {
                    // Only the first clip item is read. A clip without text makes getText() null,
                    // which throws and is caught here, leaving the result empty.
                    strInviteId=clipboardManager.getPrimaryClip().getItemAt(0).getText().toString().trim();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }else {
            // On older devices, the text clipboard is read only when it reports that it holds
            // text.
            android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(WelComeActivity.CLIPBOARD_SERVICE);
            if (c.hasText()) {
                strInviteId = c.getText().toString().trim();
            }


        }

        // Only trimmed text starting with "TG_" is kept. For example, "  TG_abc " becomes
        // "TG_abc", while "hello" becomes "".
        strInviteId = strInviteId.startsWith("TG_") ? strInviteId : "";
        return strInviteId;
    }
}

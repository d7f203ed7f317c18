/*
 * Runs two sign-in paths and saves the resulting profile in the Constants.SHARED_FILE preferences.
 * For WeChat, sendAuth asks the WeChat app for an authorization code. getResult trades that code
 * for a token and openid, and getUserInfo fetches the WeChat profile. appLogin then posts the
 * profile, signed, to mission/appLogin and saves it, and appGetServerUserInfo reads the server's
 * copy from app/user/get before reporting success. appMobileLogin instead posts a mobile number
 * and password to app/user/get2. All steps share progressDialog, loginListener and a fileWriter
 * that background threads append to.
 */
package com.beltania.rednews.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.beltania.rednews.WelComeActivity;
import com.beltania.rednews.application.MyApplication;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Login {
	private String TAG = "Login";
	private Context context;
	/**
	 * Public, and replaced by getResult with a dialog of its own; every callback dismisses
	 * whichever dialog is current, guarding against null.
	 */
	public ProgressDialog progressDialog;
	private static final String WEIXIN_SCOPE = "snsapi_userinfo";
	private static final String WEIXIN_STATE = "login_state";
	public static final String TYPE = "type";
	public static final String CODE = "code";
	File file = null;
	/**
	 * Opened by the first background thread in getResult and reused by later callbacks; any write
	 * failure sets it to null, after which every later write is skipped because each callback
	 * checks it before starting its thread.
	 */
	FileWriter fileWriter = null;
	IWXAPI wxapi;
	/**
	 * Called without a null check from the network callbacks, so SetLoginListener must run before
	 * any login request completes.
	 */
	private LoginCallBackInterface loginListener;

	public Login(Context ctx, ProgressDialog pdlg) {
		context = ctx;
		progressDialog = pdlg;
	}

	public interface LoginCallBackInterface {
		public void onLoginOk();

		public void onLoginFail();
	}

	public void SetLoginListener(LoginCallBackInterface listener) {
		loginListener = listener;
	}

	public void sendAuth() {
		if (MyApplication.WXapi.isWXAppInstalled()) {
			// The snsapi_userinfo scope grants the profile access that getUserInfo later needs;
			// the code WeChat returns is what getResult expects.
			SendAuth.Req req = new SendAuth.Req();
			req.scope = WEIXIN_SCOPE;
			req.state = WEIXIN_STATE;
			MyApplication.WXapi.sendReq(req);
		} else {
			// The request is never sent here, so only the dialog is dismissed and a toast shown;
			// no listener callback follows.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(context, "请先安装微信!", Toast.LENGTH_LONG).show();
		}
	}

	public void getResult(final String code) {
		// Closes the welcome dialog and shows this class's own, then starts two independent tasks:
		// a thread that writes a timestamped header and the masked URL to the record file, and the
		// token request itself.
		WelComeActivity.dismissDlg();
		progressDialog = ProgressDialog.show(context, "", "正在登录...");
		final String url = "https://api.weixin.qq.com:443/sns/oauth2/access_token?appid="
				+ Constants.APP_ID + "&secret=" + Constants.APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss SSS");
		final String format = formatter.format(new Date(System.currentTimeMillis()));
		new Thread(new Runnable() {
			public void run() {
				String record = "------------------" + format + "-----------------------------@@@@";
				// 写入记录文件前隐去应用密钥
				record += url.replace(Constants.APP_SECRET, "***");
				// login_info.txt lives in the app-private files directory; a createNewFile failure
				// is only printed, and the FileWriter below still tries to open the file.
				file = new File(context.getFilesDir(), "login_info.txt");
				if (file != null && !file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					// Append mode (true) keeps earlier records, and the writer stays open in the
					// field so later responses add their lines to the same record.
					fileWriter = new FileWriter(file, true);
					fileWriter.write(record);
					fileWriter.flush();
				} catch (Exception e) {
					e.printStackTrace();
					fileWriter = null;
				}
			}
		}).start();
		MyAsyncHttp.doGet(url, null, new AsyncHttpResponseHandler() {
			@Override
			public Header[] getRequestHeaders() {
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String strResult = new String(responseBody);

				final String record = "@@@@ result:" + strResult + "@@@@";

				if (fileWriter != null) {
					// Written on a separate thread so the response callback does not wait on file
					// I/O.
					new Thread(new Runnable() {
						public void run() {
							try {
								fileWriter.write(record);
								fileWriter.flush();
							} catch (Exception e) {
								e.printStackTrace();
								fileWriter = null;
							}
						}
					}).start();
				}

				System.out.println(strResult);

				try {
					JSONObject obj = new JSONObject(strResult);
					// getString throws JSONException when a key is absent, for example in a reply
					// without access_token; the catch then dismisses the dialog and reports
					// failure.
					String access_token = obj.getString("access_token");
					String openid = obj.getString("openid");

					SharedPreferences preferences = context.getSharedPreferences(Constants.SHARED_FILE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// Saved under "real_openid", separate from the "openid" key that appLogin and
					// the server lookups write later.
					editor.putString("real_openid", openid);
					editor.commit();

					// The dialog stays up while the chain continues into getUserInfo.
					getUserInfo(access_token, openid);
				} catch (Exception e) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					loginListener.onLoginFail();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On a transport failure only the dialog is dismissed and the error recorded;
				// loginListener is not called on this path.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (fileWriter != null && error != null && !TextUtils.isEmpty(error.toString())) {
					new Thread(new Runnable() {
						public void run() {
							try {
								fileWriter.write("@@@@ result:" + error.toString() + "@@@@");
								fileWriter.flush();
							} catch (Exception e) {
								e.printStackTrace();
								fileWriter = null;
							}
						}
					}).start();
				}
			}
		});
	}

	/**
	 * Second WeChat step: fetches the profile for the token and openid from getResult and hands
	 * the parsed JSON to appLogin.
	 */
	public void getUserInfo(String access_token, String openid) {
		String url = "https://api.weixin.qq.com:443/sns/userinfo?access_token=" + access_token
				+ "&openid=" + openid;
		if (fileWriter != null) {
			new Thread(new Runnable() {
				public void run() {
					try {
						fileWriter.write("@@@@" + url + "@@@@");
						fileWriter.flush();
					} catch (Exception e) {
						e.printStackTrace();
						fileWriter = null;
					}
				}
			}).start();
		}

		MyAsyncHttp.doGet(url, null, new AsyncHttpResponseHandler() {
			@Override
			public Header[] getRequestHeaders() {
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String strResult = new String(responseBody);
				final String record = "@@@@ result:" + strResult + "@@@@";
				if (fileWriter != null) {
					new Thread(new Runnable() {
						public void run() {
							try {
								fileWriter.write(record);
								fileWriter.flush();
							} catch (Exception e) {
								e.printStackTrace();
								fileWriter = null;
							}
						}
					}).start();
				}
				System.out.println(strResult);

				// appLogin throws when any expected profile field is missing; this catch turns
				// that into a dismissed dialog and onLoginFail.
				try {
					JSONObject obj = new JSONObject(strResult);
					appLogin(obj);
				} catch (Exception e) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					loginListener.onLoginFail();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// As in getResult, a transport failure dismisses the dialog and records the error
				// without notifying the listener.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (fileWriter != null && error != null && !TextUtils.isEmpty(error.toString())) {
					new Thread(new Runnable() {
						public void run() {
							try {
								fileWriter.write("@@@@ result:" + error.toString() + "@@@@");
								fileWriter.flush();
							} catch (Exception e) {
								e.printStackTrace();
								fileWriter = null;
							}
						}
					}).start();
				}
			}
		});
	}

	/**
	 * Mobile-number login; sends the account, mobile and password with a timestamp in seconds,
	 * signed the same way as appLogin.
	 */
	public void appMobileLogin(String mob,String pwd) {
		RequestParams params = new RequestParams();
		
		Long tsLong = System.currentTimeMillis()/1000;
		
		params.put("timestamp", tsLong);
		params.put("account", Constants.ACCOUNT);
		params.put("mobile", mob);
		params.put("password", pwd);
		
		String deviceId = MyApplication.deviceId;
		if (deviceId != null && deviceId.length() > 0) {
			params.put("deviceid", deviceId);
		}
		params.put("os", Constants.OS);
		// Expects MyApplication.inviteId to be non-null; ids of one character are left out, and
		// the same test guards the signed string so params and signature stay in step.
		if (MyApplication.inviteId.length() > 1) {
			params.put("inviteid", MyApplication.inviteId);
		}

		// Lists the same fields as params, by key in alphabetical order. With no deviceid and a
		// one-character inviteid it reads "account=A&mobile=M&os=AOS&password=P&timestamp=T", then
		// "&key=K" is appended and the whole string is hashed into "sign".
		String paramStr = "account=" + Constants.ACCOUNT;
		if (deviceId != null && deviceId.length() > 0) {
			paramStr += "&deviceid=" + deviceId;
		}
		if (MyApplication.inviteId.length() > 1) {
			paramStr += "&inviteid=" + MyApplication.inviteId;
		}
		paramStr += "&mobile="+mob;
		paramStr += "&os=" + Constants.OS;
		paramStr += "&password="+pwd;
		paramStr += "&timestamp=" + tsLong;

		// 日志中不输出密码
		Log.d(TAG, "user/get2:" + paramStr.replace("&password=" + pwd, "&password=***"));

		String keyStr = paramStr + "&key=" + Constants.SIGN_KEY;

		String signStr = MD5.sign(keyStr);

		params.put("sign", signStr);
		
		MyAsyncHttp.post("app/user/get2", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// 隐藏progress
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				String strResult = new String(responseBody);

				System.out.println(strResult);
				try {
					JSONObject obj = new JSONObject(strResult);
					// Status 0 means success; any other status shows the server's msg and leaves
					// the listener uncalled.
					if (obj.getInt("status") == 0) {
						JSONObject info = obj.getJSONObject("data");
						SharedPreferences preferences = context.getSharedPreferences(Constants.SHARED_FILE, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						// INDEX_URL is refreshed from MyApplication.indexUrl on every successful
						// login.
						editor.putString(Constants.INDEX_URL, MyApplication.indexUrl);
						// Each field is written only when non-empty, so a blank value keeps
						// whatever was stored before; a missing key makes getString throw, which
						// lands in the catch and reports failure.
						if (info.getString("openid").length() > 0) {
							MyApplication.openId = info.getString("openid");
							editor.putString("openid", info.getString("openid"));
						}
						if (info.getString("city").length() > 0) {
							editor.putString("city", info.getString("city"));
						}
						if (info.getString("country").length() > 0) {
							editor.putString("country", info.getString("country"));
						}
						if (info.getString("headimgurl").length() > 0) {
							editor.putString("headimgurl", info.getString("headimgurl"));
						}
						if (info.getString("province").length() > 0) {
							editor.putString("province", info.getString("province"));
						}
						if (info.getString("nickname").length() > 0) {
							String nickName = Util.getRegularName(info.getString("nickname"));
							editor.putString("nickname", nickName);
						}
						if (info.getString("sex").length() > 0) {
							editor.putString("sex", info.getString("sex"));
						}
						if (info.getString("unionid").length() > 0) {
							editor.putString("unionid", info.getString("unionid"));
						}

						if (info.getString("source").length() > 0) {
							editor.putString("source", info.getString("source"));
						}

						// Login time is stored in seconds, matching the timestamp sent to the
						// server.
						editor.putLong(Constants.LOGIN_TIME, System.currentTimeMillis()/1000);
						editor.commit();	
						loginListener.onLoginOk();
					} else {
						Util.showMessageDialog(context, "", obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loginListener.onLoginFail();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 隐藏progress
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				loginListener.onLoginFail();

				System.out.println("onFailure");
			}
		});
	}

	private void appLogin(final JSONObject info) throws Exception {
		// Builds the signed server login from the WeChat profile plus device data; every profile
		// key read here must exist or getString throws back to getUserInfo.
		RequestParams params = new RequestParams();
		String nickName = Util.getRegularName(info.getString("nickname"));
		Long tsLong = System.currentTimeMillis()/1000;
		String imei = "";
		// Lookup errors are swallowed, so imei stays "" and is then left out of both params and
		// the signed string.
		try {
			imei = Util.getIMEI(context);
		} catch (Exception e1) {

		}
		String model = Util.getDeviceModel(context);
		String version = Util.getVersionName(context);
		String deviceId = MyApplication.deviceId;

		// The order of params does not matter; only paramStr must keep its alphabetical key order.
		params.put("account", Constants.ACCOUNT);
		if (deviceId != null && deviceId.length() > 0) {
			params.put("deviceid", deviceId);
		}
		if (info.getString("city").length() > 0) {
			params.put("city", info.getString("city"));
		}
		if (info.getString("country").length() > 0) {
			params.put("country", info.getString("country"));
		}
		if (info.getString("headimgurl").length() > 0) {
			params.put("headimgurl", info.getString("headimgurl"));
		}
		if (imei != null && imei.length() > 0) {
			params.put("imei", imei);
		}
		if (MyApplication.inviteId.length() > 1) {
			params.put("inviteid", MyApplication.inviteId);
		}
		params.put("timestamp", tsLong);
		if (info.getString("unionid").length() > 0) {
			params.put("unionid", info.getString("unionid"));
		}
		params.put("os", Constants.OS);
		if (info.getString("openid").length() > 0) {
			params.put("openid", info.getString("openid"));
		}
		if (info.getString("province").length() > 0) {
			params.put("province", info.getString("province"));
		}
		if (nickName.length() > 0) {
			params.put("nickname", nickName);
		}
		if (info.getString("sex").length() > 0) {
			params.put("sex", info.getString("sex"));
		}
		if (version != null && version.length() > 0) {
			params.put("version", version);
		}
		if (model != null && model.length() > 0) {
			// The key is "modal" in both params and the signed string; a rename must change both
			// together.
			params.put("modal", model);
		}

		// Worked example: with only nickname, openid and sex non-empty and no deviceid, imei,
		// inviteid, model or version, this becomes
		// "account=A&nickname=N&openid=O&os=AOS&sex=1&timestamp=T", and "&key=K" is added before
		// hashing.
		String paramStr = "account=" + Constants.ACCOUNT;
		if (info.getString("city").length() > 0) {
			paramStr += "&city=" + info.getString("city");
		}
		if (info.getString("country").length() > 0) {
			paramStr += "&country=" + info.getString("country");
		}
		if (deviceId != null && deviceId.length() > 0) {
			paramStr += "&deviceid=" + deviceId;
		}
		if (info.getString("headimgurl").length() > 0) {
			paramStr += "&headimgurl=" + info.getString("headimgurl");
		}

		if (imei != null && imei.length() > 0) {
			paramStr += "&imei=" + imei;
		}
		if (MyApplication.inviteId.length() > 1) {
			paramStr += "&inviteid=" + MyApplication.inviteId;
		}
		if (model != null && model.length() > 0) {
			paramStr += "&modal=" + model;
		}
		if (nickName.length() > 0) {
			paramStr += "&nickname=" + nickName;
		}

		if (info.getString("openid").length() > 0) {
			paramStr += "&openid=" + info.getString("openid");
		}
		paramStr += "&os=" + Constants.OS;
		if (info.getString("province").length() > 0) {
			paramStr += "&province=" + info.getString("province");
		}
		if (info.getString("sex").length() > 0) {
			paramStr += "&sex=" + info.getString("sex");
		}
		paramStr += "&timestamp=" + tsLong;
		if (info.getString("unionid").length() > 0) {
			paramStr += "&unionid=" + info.getString("unionid");
		}
		if (version != null && version.length() > 0) {
			paramStr += "&version=" + version;
		}

		String keyStr = paramStr + "&key=" + Constants.SIGN_KEY;

		Log.d("appLogin", "paramStr=" + paramStr);

		String signStr = MD5.sign(keyStr);

		params.put("sign", signStr);
		// Read now so the callback can pass it on to appGetServerUserInfo.
		final String unionid = info.getString("unionid");
		Log.e("cs-wydl-appLogin", paramStr);

		MyAsyncHttp.post("mission/appLogin", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String strResult = new String(responseBody);

				System.out.println(strResult);

				try {
					JSONObject obj = new JSONObject(strResult);
					// A non-zero status dismisses the dialog, shows the server's msg and returns
					// without calling the listener.
					if (obj.getInt("status") != 0) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Util.showMessageDialog(context, "", obj.getString("msg"));
						return;
					}
					SharedPreferences preferences = context.getSharedPreferences(Constants.SHARED_FILE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString(Constants.INDEX_URL, MyApplication.indexUrl);
					// openid is stored unconditionally, even when empty, unlike the fields below.
					editor.putString("openid", info.getString("openid"));

					if (info.getString("city").length() > 0) {
						editor.putString("city", info.getString("city"));
					}

					if (info.getString("country").length() > 0) {
						editor.putString("country", info.getString("country"));
					}

					if (info.getString("headimgurl").length() > 0) {
						editor.putString("headimgurl", info.getString("headimgurl"));
					}
					if (info.getString("province").length() > 0) {
						editor.putString("province", info.getString("province"));
					}
					// The test uses the raw nickname's length, but the value stored is the
					// nickName already passed through Util.getRegularName.
					if (info.getString("nickname").length() > 0) {
						editor.putString("nickname", nickName);
					}
					if (info.getString("sex").length() > 0) {
						editor.putString("sex", info.getString("sex"));
					}
					if (info.getString("unionid").length() > 0) {
						editor.putString("unionid", info.getString("unionid"));
					}

					editor.putLong(Constants.LOGIN_TIME, System.currentTimeMillis()/1000);

					editor.commit();

					MyApplication.openId = info.getString("openid");
					// The dialog is left showing; appGetServerUserInfo dismisses it and reports
					// the final outcome.
					appGetServerUserInfo(unionid);
				} catch (JSONException e) {
					e.printStackTrace();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					loginListener.onLoginFail();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 隐藏progress
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				System.out.println("onFailure");
				// new String(null) throws NullPointerException when no body arrived, so strResult
				// stays null and onLoginFail runs; a body with any content only shows a toast and
				// does not notify the listener.
				String strResult = null;
				try {
					strResult = new String(responseBody);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				if(strResult != null){
					Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
				} else {
					loginListener.onLoginFail();
				}
			}
		});
	}

	private void appGetServerUserInfo(String unionid) {
		// Last WeChat step: fetches the server's stored profile by unionid and overwrites the
		// saved copy with its non-empty fields.
		RequestParams params = new RequestParams();
		// Defaults to "" when the version lookup throws; it is still sent and signed as
		// "&version=".
		String version = "";
		try {
			version = Util.getVersionName(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Long tsLong = System.currentTimeMillis()/1000;

		params.put("account", Constants.ACCOUNT);
		params.put("timestamp", tsLong);
		params.put("unionid", unionid);
		params.put("version", version);

		String paramStr = "";
		paramStr += "account=" + Constants.ACCOUNT;
		paramStr += "&timestamp=" + tsLong;
		// With an empty unionid the parameter is still sent, but the signed string omits it.
		if (unionid.length() > 0) {
			paramStr += "&unionid=" + unionid;
		}
		paramStr += "&version=" + version;

		String keyStr = paramStr + "&key=" + Constants.SIGN_KEY;
		String signStr = MD5.sign(keyStr);
		params.put("sign", signStr);

		Log.e("cs-wydl-appUser", paramStr);

		MyAsyncHttp.post("app/user/get", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// 隐藏progress
				if (progressDialog != null) {
					// The dialog is dismissed before parsing, so every outcome below leaves it
					// closed.
					progressDialog.dismiss();
				}

				String strResult = new String(responseBody);

				System.out.println(strResult);

				try {
					JSONObject obj = new JSONObject(strResult);

					if (obj.getInt("status") == 0) {
						// 成功
						JSONObject info = obj.getJSONObject("data");

						SharedPreferences preferences = context.getSharedPreferences(Constants.SHARED_FILE, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString(Constants.INDEX_URL, MyApplication.indexUrl);

						if (info.getString("openid").length() > 0) {
							MyApplication.openId = info.getString("openid");
							editor.putString("openid", info.getString("openid"));
						}

						if (info.getString("city").length() > 0) {
							editor.putString("city", info.getString("city"));
						}
						if (info.getString("country").length() > 0) {
							editor.putString("country", info.getString("country"));
						}
						if (info.getString("headimgurl").length() > 0) {
							editor.putString("headimgurl", info.getString("headimgurl"));
						}
						if (info.getString("province").length() > 0) {
							editor.putString("province", info.getString("province"));
						}
						if (info.getString("nickname").length() > 0) {
							String nickName = Util.getRegularName(info.getString("nickname"));
							editor.putString("nickname", nickName);
						}
						if (info.getString("sex").length() > 0) {
							editor.putString("sex", info.getString("sex"));
						}
						if (info.getString("unionid").length() > 0) {
							editor.putString("unionid", info.getString("unionid"));
						}

						if (info.getString("source").length() > 0) {
							editor.putString("source", info.getString("source"));
						}

						editor.commit();
					} else {
						Util.showMessageDialog(context, "", obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after every successful HTTP response, whether status was non-zero or the
				// JSON failed to parse; in those cases the profile saved by appLogin stays in
				// place.
				loginListener.onLoginOk();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// 隐藏progress
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// Only a transport failure at this step reports onLoginFail.
				loginListener.onLoginFail();

				System.out.println("onFailure");
			}
		});
	}
}

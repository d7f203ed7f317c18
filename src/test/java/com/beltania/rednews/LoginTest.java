/*
 * Robolectric tests of the login flows against local HTTP servers, AppServer at
 * MyAsyncHttp.BASE_URL and WeChatApiServer, which are started before each test. Each test starts
 * an activity or a Login, triggers a WeChat-code or mobile login, and then polls with waitFor
 * until the asynchronous result reaches the preferences, the WebView, a dialog or the listener.
 * Failure cases check that the progress dialog closes, that nothing is saved and that the server's
 * message is shown.
 */
package com.beltania.rednews;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.beltania.rednews.util.Constants;
import com.beltania.rednews.util.Login;
import com.beltania.rednews.util.MyAsyncHttp;
import com.beltania.rednews.util.ShareData;
import com.beltania.stubs.AppServer;
import com.beltania.stubs.WeChatApiServer;
import com.beltania.youmikuaizhuan.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Application app;
	private SharedPreferences saved;

	@Before
	public void startServers() throws Exception {
		// AppServer.start returns early when the server is already running, so calling it before
		// every test is harmless.
		AppServer.start();
		WeChatApiServer.start();
		app = RuntimeEnvironment.getApplication();
		// The same preferences file the app reads and writes, so the tests can inspect what a
		// login saved.
		saved = app.getSharedPreferences(Constants.SHARED_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * Polls for up to 15 seconds. Each round runs the main looper's pending tasks, so that HTTP
	 * callbacks posted to the main thread actually execute, and then sleeps 20 ms. It is static so
	 * WeChatTest can reuse it.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void wechatCodeLoginSavesProfileAndShowsIndex() throws Exception {
		// Type 0 with a code sends MainActivity.onCreate straight to login.getResult instead of
		// showing the index.
		Intent intent = new Intent(app, MainActivity.class).putExtra(Login.TYPE, 0).putExtra(Login.CODE, "wx_code_1");
		WebView web = Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(R.id.webView);
		// The login finishes asynchronously, so the test waits until the WebView has loaded
		// something.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// openid o_wx_1 gives this URL by way of MyApplication.checkIndexUrl.
		assertEquals(MyAsyncHttp.BASE_URL + "index?openid=o_wx_1", shadowOf(web).getLastLoadedUrl());
		assertEquals("小明", saved.getString("nickname", null));
		assertEquals("o_wx_1", saved.getString("real_openid", null));
		assertEquals("深圳", saved.getString("city", null));
		// The login writes a record of the WeChat exchange into login_info.txt. The test expects
		// the secret to appear masked as *** next to the code, the response's access_token to be
		// present, and the real secret never to be written.
		String record = new String(Files.readAllBytes(new File(app.getFilesDir(), "login_info.txt").toPath()), UTF_8);
		assertTrue(record, record.contains("secret=***&code=wx_code_1") && record.contains("access_token"));
		assertFalse(record.contains(Constants.APP_SECRET));
	}

	@Test
	public void welcomeCodeLoginEndsInMain() throws Exception {
		WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
		// Setup has already started MainActivity; that start is consumed so the next one seen is
		// the login's result.
		shadowOf(app).getNextStartedActivity();
		welcome.getResult("wx_code_1");
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("o_wx_1", saved.getString("openid", null));
	}

	@Test
	public void mobileLoginSavesProfileOrShowsServerMessage() throws Exception {
		// Built without extras, so the default type 1 shows the login form.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.etMobile)).setText("13800000000");
		((EditText) main.findViewById(R.id.etPassword)).setText("wrong");
		main.findViewById(R.id.btnMobileLogin).performClick();
		// A wrong password shows the server's message in a dialog and saves no login time.
		waitFor(() -> "密码错误".equals(latestDialogMessage()));
		assertFalse(saved.contains(Constants.LOGIN_TIME));

		((EditText) main.findViewById(R.id.etPassword)).setText("pass123");
		main.findViewById(R.id.btnMobileLogin).performClick();
		waitFor(() -> saved.contains(Constants.LOGIN_TIME));
		assertEquals("o_m_1", saved.getString("openid", null));
		// No log line may contain the password that was typed.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("pass123"));
		}
	}

	/**
	 * Message of the most recently shown AlertDialog, or null when none has been shown.
	 */
	private static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void loginFailuresCloseDialogAndTellTheListener() throws Exception {
		// The activity serves only as the context; this Login is separate from the one the
		// activity created and reports to a counting listener.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final int[] calls = new int[2];
		// Built with no dialog, yet the assertion below expects a dialog that exists and has been
		// closed after the failure.
		Login login = new Login(main, null);
		login.SetLoginListener(new Login.LoginCallBackInterface() {
			public void onLoginOk() {
				calls[0]++;
			}

			public void onLoginFail() {
				calls[1]++;
			}
		});
		login.getResult("expired_code");
		waitFor(() -> calls[1] == 1);
		assertFalse(login.progressDialog.isShowing());
		login.getResult("wx_code_2"); // WeChat gives no unionid
		waitFor(() -> calls[1] == 2);
		// The server's refusal shows in a dialog and saves no login time.
		login.getResult("wx_code_3"); // an empty unionid, which the server refuses
		waitFor(() -> "缺少unionid".equals(latestDialogMessage()));
		assertFalse(saved.contains(Constants.LOGIN_TIME));
		login.appMobileLogin("13800000000", "wrong");
		waitFor(() -> "密码错误".equals(latestDialogMessage()));
		// None of the failing attempts may have called onLoginOk.
		assertEquals(0, calls[0]);

		// With AppServer down, even a valid code must end in a third onLoginFail. finally restarts
		// the server for later tests.
		AppServer.stop();
		try {
			login.getResult("wx_code_1");
			waitFor(() -> calls[1] == 3);
		} finally {
			AppServer.start();
		}
	}

	@Test
	public void welcomeLoginFailuresCloseDialog() throws Exception {
		WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
		// Consumes the MainActivity start made during setup, so the final assertNull sees only
		// starts caused by failures.
		shadowOf(app).getNextStartedActivity();
		for (String code : new String[] {"expired_code", "wx_code_2"}) {
			welcome.getResult(code);
			// Each failing code must leave WelComeActivity's static dialog closed.
			waitFor(() -> !WelComeActivity.progressDialog.isShowing());
		}
		welcome.getResult("wx_code_3");
		waitFor(() -> "缺少unionid".equals(latestDialogMessage()));
		assertFalse(saved.contains("openid"));

		// With WeChatApiServer down, the code exchange fails and again only closes the dialog;
		// finally restarts the server.
		WeChatApiServer.stop();
		try {
			welcome.getResult("wx_code_1");
			waitFor(() -> !WelComeActivity.progressDialog.isShowing());
		} finally {
			WeChatApiServer.start();
		}
		// None of the failures may have opened another screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void shareReportIsRecordedAndBadSignRefused() throws Exception {
		// commit writes synchronously, so shareReport reads this openid.
		saved.edit().putString("openid", "o_m_1").commit();
		ShareData.shareReport(app, 3);
		// AppServer records each accepted report as "openid type".
		waitFor(() -> AppServer.shareReports.contains("o_m_1 3"));

		RequestParams params = new RequestParams();
		params.put("openid", "o_m_1");
		params.put("type", 4);
		// A wrong sign must be refused. The refusal arrives as a normal response whose JSON status
		// is 1, and nothing is recorded.
		params.put("sign", "bad");
		final String[] answer = new String[1];
		MyAsyncHttp.post("app/share/report", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				answer[0] = new String(responseBody, UTF_8);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				answer[0] = "failure";
			}
		});
		waitFor(() -> answer[0] != null);
		assertEquals(1, new JSONObject(answer[0]).getInt("status"));
		assertFalse(AppServer.shareReports.contains("o_m_1 4"));
	}
}

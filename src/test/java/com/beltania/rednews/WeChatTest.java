/*
 * Robolectric tests of the WeChat round trip: the login request the app sends to WeChat, and
 * WeChat's answers delivered to the two WXEntryActivity classes through the WeChat SDK's own
 * message channel. They check where each answer leads, whether the progress dialog closes, that
 * the entry activity finishes, and that a share answer gets reported to AppServer.
 */
package com.beltania.rednews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.beltania.rednews.ke.HomeActivity;
import com.beltania.rednews.util.Constants;
import com.beltania.stubs.AppServer;
import com.beltania.youmikuaizhuan.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Registers a package named com.tencent.mm; without it the login button only shows the install
	 * toast, as in the first test.
	 */
	private void installWeChat() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	// Plays WeChat's answer to the given entry activity and returns the intent that reaches it.
	private Intent answer(BaseResp resp, Class<? extends Activity> entry) {
		Bundle bundle = new Bundle();
		// The answer is serialized into the bundle the same way the SDK sends it.
		resp.toBundle(bundle);
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = entry.getName();
		args.bundle = bundle;
		// The wrapper reports WeChat's package name as the sender of the message.
		MMessageActV2.send(new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "com.tencent.mm";
			}
		}, args);
		// send only records the activity start in the shadow application, so the recorded intent
		// is returned for building the entry activity.
		return shadowOf(app).getNextStartedActivity();
	}

	private Activity deliver(BaseResp resp, Class<? extends Activity> entry) {
		// Builds the entry activity from WeChat's intent and runs it through create, start and
		// resume.
		return Robolectric.buildActivity(entry, answer(resp, entry)).setup().get();
	}

	@Test
	public void loginWithoutWeChatClosesDialogAndAsksToInstall() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnWxlogin).performClick();
		// Without WeChat, the click shows the install toast, the dialog is already closed and
		// nothing is started.
		assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast());
		assertFalse(MainActivity.progressDialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void loginRequestGoesToWeChatAndCancelOrFailureClosesDialog() {
		installWeChat();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnWxlogin).performClick();
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", request.getComponent().getPackageName());
		// The request's extras are rebuilt into a SendAuth.Req to check the scope and state the
		// app asked for.
		SendAuth.Req req = new SendAuth.Req(request.getExtras());
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("login_state", req.state);
		assertTrue(MainActivity.progressDialog.isShowing());

		SendAuth.Resp cancel = new SendAuth.Resp();
		cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		Activity entry = deliver(cancel, com.beltania.youmikuaizhuan.wxapi.WXEntryActivity.class);
		assertFalse(MainActivity.progressDialog.isShowing());
		// The toast carries the error code, which is -2 for a user cancel.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("errcode:-2"));
		assertTrue(entry.isFinishing());

		main.findViewById(R.id.btnWxlogin).performClick();
		// Consumes the second request sent to WeChat.
		shadowOf(app).getNextStartedActivity();
		SendAuth.Resp failed = new SendAuth.Resp();
		failed.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
		deliver(failed, com.beltania.youmikuaizhuan.wxapi.WXEntryActivity.class);
		assertFalse(MainActivity.progressDialog.isShowing());
	}

	@Test
	public void youmikuaizhuanLoginOpensMainAndShareIsReported() throws Exception {
		installWeChat();
		SendAuth.Resp login = new SendAuth.Resp();
		login.code = "c7";
		Activity entry = deliver(login, com.beltania.youmikuaizhuan.wxapi.WXEntryActivity.class);
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The code and type 0 are exactly what MainActivity.onCreate needs to take the WeChat-code
		// path.
		assertEquals("c7", main.getStringExtra("code"));
		assertEquals(0, main.getIntExtra("type", -1));
		assertTrue(entry.isFinishing());

		// This class does not start AppServer before each test, so it is started here for the
		// share report.
		AppServer.start();
		app.getSharedPreferences(Constants.SHARED_FILE, Context.MODE_PRIVATE).edit().putString("openid", "o_m_1").commit();
		deliver(new SendMessageToWX.Resp(), com.beltania.youmikuaizhuan.wxapi.WXEntryActivity.class);
		// A share answer makes the entry activity report type 0 for the saved openid.
		LoginTest.waitFor(() -> AppServer.shareReports.contains("o_m_1 0"));
	}

	@Test
	public void zhijiancaifuLoginGoesThroughWelcomeToHome() {
		installWeChat();
		SendAuth.Resp login = new SendAuth.Resp();
		login.code = "c8";
		// This app's entry activity opens WelComeActivity instead of MainActivity.
		Activity entry = deliver(login, com.beltania.zhijiancaifu.wxapi.WXEntryActivity.class);
		Intent welcome = shadowOf(app).getNextStartedActivity();
		assertEquals(WelComeActivity.class.getName(), welcome.getComponent().getClassName());
		assertTrue(entry.isFinishing());

		// The welcome screen forwards the code to HomeActivity with type 0.
		Robolectric.buildActivity(WelComeActivity.class, welcome).setup();
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("c8", home.getStringExtra("code"));
		assertEquals(0, home.getIntExtra("type", -1));
	}
}

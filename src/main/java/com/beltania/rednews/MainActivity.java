/*
 * Login screen that turns into the index page. onCreate wires two buttons that show a progress
 * dialog and start a WeChat or mobile login through Login, or hands a WeChat code from the
 * launching intent straight to Login.getResult. Login reports back through onLoginOk, which
 * re-reads the saved openid and shows the index in the WebView, or through onLoginFail, which
 * shows a toast. The static progressDialog and thisActivity let other classes close the dialog or
 * finish this screen.
 */
package com.beltania.rednews;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.beltania.rednews.application.MyApplication;
import com.beltania.rednews.util.Login;
import com.beltania.youmikuaizhuan.R;

public class MainActivity extends BaseActivity implements Login.LoginCallBackInterface {

	public static ProgressDialog progressDialog;

	static MainActivity thisActivity;

	private Login login;
	private View loginForm;
	private WebView webView;
	private EditText etMobile;
	private EditText etPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;
		setContentView(R.layout.activity_main);
		loginForm = findViewById(R.id.loginForm);
		webView = findViewById(R.id.webView);
		etMobile = findViewById(R.id.etMobile);
		etPassword = findViewById(R.id.etPassword);

		// Login receives the current static dialog here, which is null until showDlg has run once.
		login = new Login(this, progressDialog);
		login.SetLoginListener(this);

		findViewById(R.id.btnWxlogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDlg();
				login.sendAuth();
			}
		});
		findViewById(R.id.btnMobileLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDlg();
				// The mobile number is trimmed but the password is passed exactly as typed, spaces
				// included.
				login.appMobileLogin(etMobile.getText().toString().trim(), etPassword.getText().toString());
			}
		});

		Intent intent = getIntent();
		// A missing type defaults to 1, so a plain launch shows the index or the login form; only
		// type 0 carries a WeChat code.
		if (intent.getIntExtra(Login.TYPE, 1) == 0) {
			login.getResult(intent.getStringExtra(Login.CODE));
		} else {
			showIndex();
		}
	}

	private void showDlg() {
		progressDialog = ProgressDialog.show(this, "", "正在登录...");
		// Login keeps the reference it got at construction, so each newly shown dialog is passed
		// on here.
		login.progressDialog = progressDialog;
	}

	// 已登录时在WebView中显示首页，否则显示登录控件
	private void showIndex() {
		MyApplication.getSharedApplication().checkIndexUrl();
		// Any saved openid counts as logged in, because checkIndexUrl leaves indexUrl empty only
		// when none is saved.
		boolean loggedIn = MyApplication.indexUrl.length() > 0;
		loginForm.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		webView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		if (loggedIn) {
			webView.loadUrl(MyApplication.indexUrl);
		}
	}

	@Override
	public void onLoginOk() {
		showIndex();
	}

	@Override
	public void onLoginFail() {
		Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
	}

	public static void doFinish() {
		if (thisActivity != null) {
			thisActivity.finish();
			// Cleared so that a second call does nothing and the finished activity is no longer
			// held.
			thisActivity = null;
		}
	}

	public static void dismissDlg() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}

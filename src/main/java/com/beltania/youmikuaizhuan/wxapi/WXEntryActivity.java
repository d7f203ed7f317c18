/*
 * Receives callbacks from the WeChat SDK and routes their results back into MainActivity. Both
 * onCreate and onNewIntent hand the incoming intent to IWXAPI.handleIntent, which calls onReq or
 * onResp on this activity. onResp closes MainActivity's dialog through static calls. After a
 * successful login it starts MainActivity with the auth code, and after a successful share it
 * reports the share through ShareData. The activity then finishes itself.
 */
package com.beltania.youmikuaizhuan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.beltania.rednews.MainActivity;
import com.beltania.rednews.WelComeActivity;
import com.beltania.rednews.util.ShareData;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// onNewIntent reuses this api instance, so it must be created here before the first
    	// handleIntent call.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);	
        api.handleIntent(getIntent(), this);
	}

	@Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent keeps later getIntent calls consistent with the intent
		// handled here.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d("debug","onReq:"+req.toString()+" type:"+req.getType());
		switch (req.getType()) {
		default:
			break;
		}
	}
	

	@Override
	public void onResp(BaseResp resp) {
		Log.d("debug","onResp "+resp.toString()+" errcode:"+resp.errCode+" type:"+resp.getType());
		// Any non-OK code shows the raw response in a long toast, and the errCode switch below
		// still runs afterwards.
		if(resp.errCode!=BaseResp.ErrCode.ERR_OK)
			Toast.makeText(getApplicationContext(), "onResp "+resp.toString()+" errcode:"+resp.errCode+" type:"+resp.getType(), Toast.LENGTH_LONG).show();
		if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData =launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
			Log.d("WXEntryActivity", String.valueOf(extraData));
		}
		
		// This intent is started only on a successful login; other paths build it and drop it.
		Intent intent = new Intent(this,MainActivity.class);

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// On ERR_OK both static MainActivity calls run for every response type, not only for
			// logins.
			MainActivity.dismissDlg();
			MainActivity.doFinish();
			if(resp.getType()== ConstantsAPI.COMMAND_SENDAUTH){//登录
				String code = ((SendAuth.Resp)resp).code;
				Log.i("debug", "code received");
				intent.putExtra("code", code);
				// Type 0 is passed alongside the code so the receiving MainActivity can tell this
				// launch apart.
				intent.putExtra("type", 0);
				startActivity(intent);
			}else if(resp.getType()==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){//分享
				Log.d(this.getClass().getName(),"COMMAND_SENDMESSAGE_TO_WX");
				// The report uses the static ShareData.shareType as it stands when this callback
				// arrives.
				ShareData.shareReport(getApplicationContext(), ShareData.shareType);
			}else if(resp.getType()==ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX){

			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.d(this.getClass().getName(),"ERR_USER_CANCEL");
			MainActivity.dismissDlg();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED://登录
			MainActivity.dismissDlg();
			break;
		default:
			MainActivity.dismissDlg();
			break;
		}
		// Every path reaches finish, so this activity never stays on the back stack.
		finish();		
	}
}

/*
 * Receives WeChat SDK callbacks and reports their outcome to WelComeActivity. Intents from
 * onCreate and onNewIntent both go through IWXAPI.handleIntent, which calls back into onReq or
 * onResp. Every result closes the welcome screen's dialog. A successful login then forwards the
 * auth code to a new WelComeActivity, and a successful share is reported through ShareData. There
 * is no error toast and no mini-program handling.
 */
package com.beltania.zhijiancaifu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.beltania.rednews.WelComeActivity;
import com.beltania.rednews.util.ShareData;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// The api must exist before onNewIntent can reuse it.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);	
        api.handleIntent(getIntent(), this);
	}

	@Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Storing the new intent keeps getIntent in step with the intent just handled.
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
		// The intent is only started for a successful SendAuth response.
		Intent intent = new Intent(this,WelComeActivity.class);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			WelComeActivity.dismissDlg();
			// On ERR_OK both static WelComeActivity calls run whatever the response type.
			WelComeActivity.doFinish();
			if(resp.getType()== ConstantsAPI.COMMAND_SENDAUTH){//登录
				String code = ((SendAuth.Resp)resp).code;
				Log.i("debug", "code received");
				intent.putExtra("code", code);
				// The code and type 0 travel as extras to the WelComeActivity started below.
				intent.putExtra("type", 0);
				startActivity(intent);
			}else if(resp.getType()==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){//分享
				Log.d(this.getClass().getName(),"COMMAND_SENDMESSAGE_TO_WX");
				// The static shareType is read at callback time.
				ShareData.shareReport(getApplicationContext(), ShareData.shareType);
			}else if(resp.getType()==ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX){

			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.d(this.getClass().getName(),"ERR_USER_CANCEL");
			WelComeActivity.dismissDlg();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED://登录
			WelComeActivity.dismissDlg();
			break;
		default:
			// Unlisted error codes get the same dialog dismissal as a cancel.
			WelComeActivity.dismissDlg();
			break;
		}
		// Finishing on every path leaves this activity only briefly on screen.
		finish();		
	}
}

/*
 * Holds fixed values shared across the app: SharedPreferences file names and the keys stored in
 * them, the account and signing values that signed server requests send and hash, the WeChat app
 * id and secret used to trade an authorization code, and channel names. Every member is static, so
 * callers read them without an instance.
 */
package com.beltania.rednews.util;

import java.io.File;

public class Constants {

	// share_login_user的常量
	public static final String USER_INFO = "SHARE_LOGIN_USER";
	public static final String SHARE_LOGIN_USER_UID = "SHARE_LOGIN_USER_UID";

	// 常用的网络常量
	public static final String ACCOUNT = "YOUR_WECHAT_ACCOUNT_ID";
	public static final String ACCOUNT_KE = "YOUR_WECHAT_ACCOUNT_ID_KE";
	/**
	 * Appended as "&key=" after all other fields just before MD5 hashing; it is never sent as a
	 * request parameter itself.
	 */
	public static final String SIGN_KEY = "YOUR_SIGN_KEY";
	public static final String SIGN_KEY_KE = "YOUR_SIGN_KEY";
	public static final String Tencent_APP_ID = "YOUR_TENCENT_APP_ID";
	public static final String Tencent_KEY = "YOUR_TENCENT_KEY";

	public static final String AUDIT_HUAWEI = "huawei";
	public static final String AUDIT_XIAOMI = "xiaomi";
	public static final String AUDIT_YINGYONGBAO = "yingyongbao";
	public static final String AUDIT_OPPO = "oppo";
	public static final String AUDIT_VIVO = "vivo";

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	public static final String GT_UPDATE_URL = "gt_update_url_ywjx";
	public static final String GT_UPDATE_CONTENT = "gt_update_content_ywjx";
	public static final String GT_TASK_ID = "gt_task_id_ywjx";
	public static final String GT_MESSAGE_ID = "gt_message_id_ywjx";
	public static final String GT_FORCE_UPDATE = "gt_force_update_ywjx";
	/**
	 * Sent as the "os" parameter and signed as "&os=AOS".
	 */
	public static final String OS = "AOS";
	public static final String INDEX_URL = "INDEX_URL_ywjx";
	public static final String SHARED_FILE = "shared_file_ywjx";
	public static final String SHARED_FILE_PRIVACY_POLICY = "shared_privacy_policy";
	public static final String KEY_PRIVACY_POLICY = "privacy_policy";
	/**
	 * Begins with the platform path separator, for example "/img" on Android, so it is meant to be
	 * appended to a directory path rather than used alone.
	 */
	public static final String FACE_DIR = File.separator + "img";
	public static final String RECORD_FILE = "record_file_ywjx";
	public static final String SHARED_FILE_CALENDAR="shared_file_calendar_ywjx";
	public static final String SHARED_FILE_CALENDAR_KEY="shared_file_calendar_key_ywjx";
	public static final String KEY_NAV_KEY = "navTitles_ywjx";
	/**
	 * Stored with putLong as seconds since the epoch (System.currentTimeMillis()/1000), not
	 * milliseconds.
	 */
	public static final String LOGIN_TIME = "login_time_ywjx";
	public static final String REPORT_APPS_TIME = "installs_time_ywjx";
	public static final String GET_INVITE_IMG_TIME = "inviteImgTime_ywjx";
	public static final String VERSION_CODE = "version_code_ywjx";
	public static final String TIPS_REMAINING_NUM = "tips_num_ywjx";
	public static final int TIPS_DEFAULT_NUM = 5;
	public static final String PREP_FLAG_IS_FIRST_LAUNCHER = "PREP_FLAG_IS_FIRST_LAUNCHER";
	/**
	 * Not final: the value is shared process-wide and any code may reassign it.
	 */
	public static int MININ_TYPE = 0;
}

/*
 * Shared constants: the status codes passed to DownLoadCallBack.sendState, and the JSON field
 * names that CheckUpdateTask reads from the update-check response.
 */
package com.veltevio.IAutoGetUpdateInfo;

public interface Configuration {
	/**
	 * In IAutoGetUpdateMain's callback, -1 reports false to the caller, while 0 and 2 report true.
	 */
	int CONNECT_FAIL = -1;		//链接错误
	int CONNECT_SUCCESS = 0;	//链接成功
	int NOT_NEED_UPDATE = 2;	//不需要更新
	
	
	String KEY_CC = "cc";
	String KEY_VC = "vc";
	String KEY_MAC="mac";
	String KEY_NT="nt";
	String KEY_VERSIONNOW = "versionnow";
	String KEY_APPID = "appid";
	String KEY_APPVERSION = "appversion";
	String KEY_APPVER="appver";
	
	String PARAM_VERSION = "version";
	String PARAM_MAC = "mac";
	String PARAM_CANAL = "canal";
	String PARAM_APPID="appid";
	String PARAM_SIGN="sign";
	
	
	String RESPONSE_INFO = "info";
	String RESPONSE_STATUS = "status";
	
	//返回参数
	String RETURN_KEY_STATUS ="status";
	String RETURN_KEY_NEWVERSIONCODE="newversioncode";
	String RETURN_KEY_URL = "url";
	String RETURN_KEY_MD5 = "md5";
	String RETURN_KEY_ISNECESSARY = "isNecessary";
	String RETURN_KEY_UPDATEINFO = "updateintro";
	
	/**
	 * Passed to AnalyzeHelper.getParm to build the string appended to the check URL.
	 */
	String CHECK_UPDATE = "checkupdate";	//获取检查更新参数
	String KEY_PATH = "path";
	String KEY_DEVICE = "device";
}

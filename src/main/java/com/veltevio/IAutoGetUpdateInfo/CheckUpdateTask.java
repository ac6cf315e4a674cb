/*
 * Fetches an update description from a check URL on a background thread, parses it as JSON and
 * reports the result through a DownLoadCallBack. It sends a status code through sendState. When a
 * newer version with a download link exists, it also passes the link, version, checksum, mandatory
 * flag, notes and size through callBackToDownLoad. Both callback methods run on the AsyncTask
 * worker thread, not the UI thread. doInBackground returns null, so onPostExecute has nothing to
 * pass on.
 */
package com.veltevio.IAutoGetUpdateInfo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.veltevio.IAutoGetUpdateInfo.util.AnalyzeHelper;
import com.veltevio.IAutoGetUpdateInfo.util.DownLoadCallBack;
import com.veltevio.IAutoGetUpdateInfo.util.HTTPMethod;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateTask extends AsyncTask<String, Boolean, String> implements Configuration{

	 
	private String result;
	private AnalyzeHelper analyzeHelper;
	private Context context;
	private DownLoadCallBack iDoBack;
	
	 
	public CheckUpdateTask(Context context,String appId,String path,DownLoadCallBack iDoBack) {
		this.iDoBack = iDoBack;
		this.context = context;
		// The helper is built here only to read the installed version code, which is compared with
		// the server's.
		analyzeHelper = new AnalyzeHelper(this.context,appId,path);
	}
	

	
	@Override
	protected String doInBackground(String... params) {
		try {
			// params[0] must be the complete check URL; a null response is reported as
			// CONNECT_FAIL.
			result = HTTPMethod.getZlib(params[0]);
			Log.i("move", "the complete checkversionurl is "+params[0]);
			if(result == null){
				iDoBack.sendState(CONNECT_FAIL);
			}else{
				AnalyzeHelper.LogD(result);
				Log.i("move", "the checkversinresult is "+result);
				try {  
                    JSONObject jsonObject = new JSONObject(result);  
                    if(jsonObject.getString(RETURN_KEY_STATUS).equals("ok")){
                    	// CONNECT_SUCCESS is sent before the version check, so the callback can
                    	// later get NOT_NEED_UPDATE or CONNECT_FAIL for the same request.
                    	iDoBack.sendState(CONNECT_SUCCESS);
                    	
                    	AnalyzeHelper.LogD("当前版本为："+analyzeHelper.getAPPVERSIONCODE());
                    	// The new version code arrives as a string: installed 3 and "5" gives 3 <
                    	// 5, so the update path runs, while "3" sends NOT_NEED_UPDATE. A
                    	// non-numeric value throws and ends as CONNECT_FAIL in the outer catch.
                    	if(analyzeHelper.getAPPVERSIONCODE() < Integer.parseInt(jsonObject.getString(RETURN_KEY_NEWVERSIONCODE))){
                    		AnalyzeHelper.LogD(" 当前版本需要更新,检查下载链接是否为空");
                    		// With an empty URL, nothing more is sent after CONNECT_SUCCESS.
                    		if(!jsonObject.getString(RETURN_KEY_URL).equals("")){//更新链接
                    			AnalyzeHelper.LogD("下载url为："+jsonObject.getString(RETURN_KEY_URL));
                    			try{
                    				String link = jsonObject.getString(RETURN_KEY_URL);
                    				URL url = new URL(link);
                    				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    				conn.setConnectTimeout(5000);
                    				// The connection is opened only to read the content length,
                    				// which integer division turns into whole megabytes: 2,500,000
                    				// bytes gives 2, and an unknown length of -1 gives 0.
                    				int totalMax = conn.getContentLength() / 1000000;	//文件大小
                    				conn.disconnect();
                    		
                    				 
                    				iDoBack.callBackToDownLoad(jsonObject.getString(RETURN_KEY_URL), jsonObject.getString(RETURN_KEY_NEWVERSIONCODE),jsonObject.getString(RETURN_KEY_MD5),
                    						jsonObject.getString(RETURN_KEY_ISNECESSARY), jsonObject.getString(RETURN_KEY_UPDATEINFO),totalMax);
                    			}
                    			catch(Exception e)
                    			{
                    				e.printStackTrace();
                    				iDoBack.sendState(CONNECT_FAIL);
                    			}
                    		}
                    	}
                    	else{
                    		iDoBack.sendState(NOT_NEED_UPDATE);
                    	}
                    	
                    }
                    else{
                    	
                    	iDoBack.sendState(CONNECT_FAIL);
                    	
                    }
                } catch (JSONException e) { 
                    e.printStackTrace();  
                    iDoBack.sendState(CONNECT_FAIL);
                } 
			
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			iDoBack.sendState(CONNECT_FAIL);
		}
		return null;
	}
	

	 
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

}

/*
 * Drives the in-app update flow. checkVersion runs CheckUpdateTask against the app's check URL
 * plus AnalyzeHelper's parameter string. Its callback forwards status to the caller; when an
 * update is offered, it stores the download details in fields and posts message 1, which shows the
 * update dialog. Accepting starts downloadApk, whose worker thread downloads through
 * DownloadHelper and hands the file to installApk; a checksum mismatch posts message 3, which
 * shows a toast and restarts the download. The callback must fill the stored fields before the
 * dialogs read them, and _context must be an Activity for the finish calls.
 */
package com.veltevio.IAutoGetUpdateInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.veltevio.IAutoGetUpdateInfo.util.AnalyzeHelper;
import com.veltevio.IAutoGetUpdateInfo.util.CheckVersionCallBack;
import com.veltevio.IAutoGetUpdateInfo.util.DownLoadCallBack;
import com.veltevio.IAutoGetUpdateInfo.util.DownloadHelper;

import java.io.File;

public class IAutoGetUpdateMain implements Configuration{

	private Context _context;
	public  String _appId; 	//联运提供的appid
	public  String _path;
	private AnalyzeHelper analyzeHelper;
	CheckUpdateTask task;
	private String _extraCheckVersionUrl;	//app提供的校验版本地址
	private String  _updateDialogTitle;			//标题
	private String _updateDialogContent;		//更新内容
	private String _downloadUrl;				//下载链接
	private String _updateinfo;				//版本信息
	private String _versionCode;				//版本号
	private String _md5;
	private String _isNecessary;					//是否需要进行强制更新 0-否，1-是
	/**
	 * These statics are shared by all instances, so each constructor call overwrites the debug
	 * flag and tag for every instance.
	 */
	public static boolean _isDebug = false;
	public static String _TAG = "AutoGetUpdate-Debug";
	
	private ProgressDialog progressDialog;			//更新进度对话框
	 
	public static final String DEFAULT_TAG = "AutoGetUpdate-Debug";
	
	public static final long DEFAULT_DURATION = 60 * 60 * 1000;
	public static long _duration = DEFAULT_DURATION;
	 
	
	private Thread thread;            //定义线程
	
	/**
	 * It is created without a Looper argument, so it handles messages on the thread that
	 * constructs this object. Messages 1 and 3 come from worker threads, and the dialogs and
	 * toasts they trigger run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				// arg1 carries the package size in whole megabytes, as computed by
				// CheckUpdateTask.
				showUpdataDialog(msg.arg1);
				break;
			case 3:
				Toast.makeText(_context, "由于网络异常，安装包损坏，请重新下载", Toast.LENGTH_LONG).show();
				downloadApk();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * A duration of 0 keeps the current static value, which defaults to 3,600,000 ms (one hour). A
	 * null TAG keeps the current tag.
	 */
	public  IAutoGetUpdateMain(Context context,String appId,String path ,long duration,boolean isDebug,String TAG,String updateDialogTitle,String extraCheckVersionUrl){		
		_context = context;
		_appId = appId;
		_path = path;
		_extraCheckVersionUrl = extraCheckVersionUrl;
		if (0 != duration)
			_duration = duration;
		_updateDialogTitle = updateDialogTitle;
		_isDebug = isDebug;
		if(null != TAG) _TAG = TAG;
		
		 analyzeHelper = new AnalyzeHelper(context,appId,path);
	}
	
	public void checkVersion(final CheckVersionCallBack checkVersionCallBack){
	
		// CheckUpdateTask calls these methods from its background thread, so
		// checkVersionCallBack.getState runs off the UI thread.
		task = new CheckUpdateTask(_context,_appId,_path,new DownLoadCallBack(){
			@Override
			public void sendState(int msg) {
				switch (msg) {
				case CONNECT_FAIL:
					AnalyzeHelper.LogD("MainService==IDoBack==CONNECT_FAIL");
					checkVersionCallBack.getState(false);
					Message msgfail = new Message();
					msgfail.what = 2;
					handler.sendMessage(msgfail);
					break;
				case CONNECT_SUCCESS:
					AnalyzeHelper.LogD("MainService==IDoBack==CONNECT_SUCCESS");
					// CONNECT_SUCCESS and NOT_NEED_UPDATE both report true. One check can
					// therefore report true and then false if the size lookup for the download
					// link fails.
					checkVersionCallBack.getState(true);
					break;
				case NOT_NEED_UPDATE:
					AnalyzeHelper.LogD("MainService==IDoBack==NOT_NEED_UPDATE");
					checkVersionCallBack.getState(true);
					break;
				default:
					AnalyzeHelper.LogD("switch default");
					checkVersionCallBack.getState(false);
					Message msgdefault = new Message();
					msgdefault.what = 2;
					handler.sendMessage(msgdefault);
					break;
				}
			}
			@Override
			public void callBackToDownLoad(String url, String versionCode,
					String md5, String isNecessary,String updateInfo,int totalMax) {
				AnalyzeHelper.LogD("MainService====runnable call back callBackToDownLoad,the url is :"+url);
				// These fields are written on the worker thread here and are read by the dialog
				// and download code after message 1 arrives.
				_downloadUrl = url;
				_versionCode = versionCode;
				_md5 = md5;
				_isNecessary = isNecessary;
				_updateDialogContent = updateInfo;
				
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = totalMax; 
				 
				handler.sendMessage(msg);
			}
			
		});
		AnalyzeHelper.LogD("MainService====url"+_extraCheckVersionUrl+analyzeHelper.getParm(CHECK_UPDATE));
		Log.i("LOG", _extraCheckVersionUrl+analyzeHelper.getParm(CHECK_UPDATE));
		// The check URL is a plain concatenation of _extraCheckVersionUrl and the parameter
		// string, with nothing inserted between them.
		task.execute(_extraCheckVersionUrl+analyzeHelper.getParm(CHECK_UPDATE));
	}
	
	//自动更新对话框提示  如果是 需要更新进入此界面
	protected void showUpdataDialog(int msg) {
				//构造对话框
		AlertDialog.Builder builer = new AlertDialog.Builder(_context);
		builer.setTitle("  "+_updateDialogTitle);
		//更新内容+更新版本包大小
		builer.setMessage(_updateDialogContent+"本次更新安装包大小大概"+msg+"M，"+"建议使用WIFI下载！");
		
		// Because the dialog is not cancelable, it closes only through one of its two buttons.
		builer.setCancelable(false);
		
		String str = "取消";
		// "0" makes the negative button a plain dismiss. Any other value, including "1", turns it
		// into an exit button that finishes the Activity and kills the process.
		if (_isNecessary.equals("0")){		//0标识可取消
			str = "取消";
		} else {
			str = "退出游戏";
		}
		
		//当点确定按钮进行更新操作
		builer.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadApk();
			}
		});
		builer.setNegativeButton(str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (_isNecessary.equals("0")){	//0标识可选取消
					dialog.dismiss();
				}
				else{					//1标识必须更新
					((Activity) _context).finish();
					  android.os.Process.killProcess(android.os.Process.myPid());
				}
				
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	
	protected void downloadApk() {
		//进度条对话框
		Log.d("downloadApk", "downloadApk开始");
				progressDialog = new ProgressDialog(_context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage("正在下载，请耐心等候");
				// The Cancel button hides this dialog and asks for confirmation, while the
				// download thread keeps running.
				progressDialog.setCancelable(false);

				progressDialog.setButton("取消", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {

						progressDialog.dismiss();
						
						CreateDialog();
						
					}
					
				});
				progressDialog.show();
				
				thread = new Thread(){
					@Override
					public void run() {
						// Gives this worker thread its own Looper before the download starts.
						Looper.prepare();
						try {
							//下载
							File file = DownloadHelper.downloadFile(_appId, _downloadUrl , progressDialog, true,_versionCode);
							// Pauses one second between the end of the download and the checksum
							// check.
							sleep(1000);				//休眠1秒钟
							installApk(file);		//安装
							progressDialog.dismiss();	//结束对话框
						} catch (Exception e) {
							e.printStackTrace();
							// Any exception from the download or the install shows this storage
							// message. Posting to the handler puts the toast on the handler's
							// thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(_context.getApplicationContext(), "SD卡空间不足", Toast.LENGTH_LONG).show();
								}
							});
							progressDialog.dismiss();
						}
						
					};
				};
				thread.start();
				
				
				 
			}
			
			public void CreateDialog(){
				AlertDialog.Builder builer = new AlertDialog.Builder(_context);
				builer.setTitle(_updateDialogTitle);
				builer.setMessage("确定要取消下载更新吗？");
				builer.setCancelable(false);
				builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming ends the whole process with System.exit(0); the download
						// thread is not stopped separately.
						System.exit(0);
					}
				});
				builer.setNegativeButton("返回",new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Going back reshows the same progress dialog, and the download has kept
						// running in the meantime.
						progressDialog.show();

					}
					
				});
				AlertDialog dialog = builer.create();
				dialog.show();
			}
			
			
			/**
			 * Runs on the download thread, after DownloadHelper returns the file.
			 */
			protected void installApk(File file) {
				String mymd5 = AnalyzeHelper.getMD5FromFile(file);
				// Compares the file's MD5 with the value from the update response; getMD5FromFile
				// must not return null here.
				if(mymd5.equals(_md5))
				{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Hands the file URI to the package installer through ACTION_VIEW, then
					// finishes the current Activity.
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					_context.startActivity(intent);
					((Activity)_context).finish();
				}
				else
				{
					Message msg = new Message();
					// Message 3 makes the handler show a toast and call downloadApk again, so a
					// mismatch repeats the download until the checksums match or the user exits.
					// The bad file is deleted right after the message is posted.
					msg.what = 3;
					handler.sendMessage(msg);
					file.delete();
				}
			}
			

				 
}

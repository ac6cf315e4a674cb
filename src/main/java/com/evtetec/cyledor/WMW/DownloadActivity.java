package com.evtetec.cyledor.WMW;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

/**
 * 提示用户更新，下载并安装新版本
 */
public class DownloadActivity extends Activity {
	
    ProgressDialog pd;
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		showUpdataDialog();
		
	}

    protected void showUpdataDialog() {
         AlertDialog.Builder builer = new AlertDialog.Builder(this) ; 
         builer.setTitle("鳄鱼小顽皮更新") ; 
         
         builer.setMessage("马上升级!畅玩多达200关的新版本!") ; 
         
         builer.setPositiveButton("下载更新",new OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadApk();
			}}) ;
         
		
		builer.setNegativeButton("退出游戏", new OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
		}});
         
         AlertDialog dialog = builer.create() ; 
     
         dialog.show() ; 
	
    }
    
	protected void downloadApk(){
		pd = new ProgressDialog(DownloadActivity.this) ; 
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载…");
		pd.show();
		
		new Thread(){
			public void run(){
				try{
					File file = DownloadHelper.downloadFile("https://dl.sj.91.com/soft/download/android/soft/nd/himarket_android_91_2.5.6.apk", pd,true);
					sleep(1000);
					
					installApk(file);
					
					pd.dismiss();//结束掉进度条对话框
				}catch(Exception e){
					e.printStackTrace() ;
					pd.dismiss();
					runOnUiThread(new Runnable(){
						public void run(){
							Toast.makeText(DownloadActivity.this, "下载失败", Toast.LENGTH_LONG).show();
							showUpdataDialog();
						}});
				}
			}
		}.start();
	}

	protected void installApk(File file) {
		Intent intent = new Intent() ; 
		intent.setAction("android.intent.action.VIEW") ; 
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive") ; 
		startActivity(intent);
	}
}

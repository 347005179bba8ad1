/*
 * Android service that uploads a crash log passed in the log extra of its start intent. It issues
 * the upload as a GET request through a RequestQueue and stops itself once a response or an error
 * comes back. The queue is built in onCreate, rebuilt lazily if missing and dropped in onDestroy;
 * binding is not supported.
 */
package com.weldetec.log;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.weldetec.volley.toolbox.StringRequestEx;
import com.android.volley.toolbox.Volley;

/**
 * 上传崩溃日志service
 * */
public class DoLogUploadService extends Service {

	private String TAG = "WeldeTec";
	private RequestQueue requestQueue;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.i(TAG, "DoLogUploadService onCreate");
		super.onCreate();
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
	}	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "DoLogUploadService onStartCommond");
		// A start without the log extra sends nothing and does not stop the service.
		if (intent != null && intent.hasExtra("log")) {
			Bundle bundle = intent.getExtras();
			String logContent = bundle.getString("log");
			uploadCrashLog(logContent);
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "DoLogUploadService onDestroy");
		super.onDestroy();
		requestQueue.stop();
		requestQueue = null;
	}


	/**
	 * 以GET请求上传崩溃日志, 完成后停止服务
	 * 
	 * @param logContent 请求地址
	 * */
	private void uploadCrashLog(final String logContent) {
		Response.Listener<String> responseListener = new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				Log.i(TAG,"upload crash log success");
				// stopSelf without a start id ends the service even when a later start has queued
				// another upload.
				stopSelf();//成功,停止服务
			}
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG,"upload crash log fail");
				stopSelf();//失败,停止服务
			}
		};
		
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		
		// 0 为 GET 请求
		StringRequestEx request = new StringRequestEx(Request.Method.GET,logContent,null,responseListener,errorListener);
		requestQueue.add(request);
	}

}

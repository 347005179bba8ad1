/*
 * Builds an exit-confirmation dialog whose body is a title above a WebView that loads a
 * caller-given URL. The view tree is built once in the constructor, and show() lazily creates the
 * AlertDialog around it, then toggles it: it dismisses the dialog if it is visible, otherwise it
 * shows it and then sets button colours and fixed heights. The negative button runs the caller's
 * listener, while the positive one only dismisses.
 */
package com.weldetec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class ExitDialog {
	private Context context;
    private AlertDialog dialog;
    private RelativeLayout layout;  
    private TextView title;  
    private WebView web;
    /**
     * WebView height in pixels, chosen in buildDialog by orientation and applied only after the
     * dialog is shown.
     */
    private int height;
	public ExitDialog(Context context,String url){  
        this.context=context;
        buildDialog(url);
    }
 
	private void buildDialog(String url) {  
        // Orientation is read once at construction, so a later rotation keeps this height: 200 in
        // landscape, 300 otherwise.
        int orientation = context.getResources().getConfiguration().orientation;  
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {  
            // 横屏  
        	height =200;
        }  
        else {  
            height =300;
        }  
        // 对话框的整体布局  
        layout =  new RelativeLayout(context);  
        layout.setBackgroundColor(Color.parseColor("#e9e9e9"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(  
                ViewGroup.LayoutParams.WRAP_CONTENT,  
                ViewGroup.LayoutParams.WRAP_CONTENT);  
        layout.setLayoutParams(params);  
        // 标题栏  
        title = new TextView(context);  
        title.setText(getDialogTitle());  
        title.setTextColor(Color.BLACK);  
        // A fixed id lets the WebView be placed under the title with RelativeLayout.BELOW; it only
        // has to be unique within this layout.
        title.setId(323201);  
        title.setTextSize(20);  
        title.setGravity(Gravity.CENTER);  
        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(  
                ViewGroup.LayoutParams.WRAP_CONTENT,  
                ViewGroup.LayoutParams.WRAP_CONTENT);  
        title_params.addRule(RelativeLayout.CENTER_HORIZONTAL);  
        title.setLayoutParams(title_params);  
        layout.addView(title); 
        //WebView
        web = new WebView(context);  
        RelativeLayout.LayoutParams webLayoutParams  = new RelativeLayout.LayoutParams(  
                ViewGroup.LayoutParams.WRAP_CONTENT,  
                ViewGroup.LayoutParams.WRAP_CONTENT);
        webLayoutParams.addRule(RelativeLayout.BELOW, title.getId());
        web.setLayoutParams(webLayoutParams);  
        layout.addView(web); 
        // Loading starts at construction, before the dialog is ever shown.
        web.loadUrl(url);
    }  
	  
	private String getDialogTitle(){
		String title="是否退出游戏";
		String languageEnv = getLanguageEnv();
		if(!languageEnv.equalsIgnoreCase("ko")){
			if(languageEnv.contains("TW")){
			}
		}
		return title;
	}
    /**
     * Returns the language code with a region suffix for Chinese ("-CN", "-TW") and Portuguese
     * ("-BR", "-PT"); for example zh with country TW yields "zh-TW". Other regions and languages
     * return the bare code, such as "ko".
     */
    private static String getLanguageEnv() {
    	Locale localeCompat= Locale.getDefault();
        String language = localeCompat.getLanguage();
        // The country is lower-cased so it can be compared with the lower-case literals below.
        String region = localeCompat.getCountry().toLowerCase(Locale.getDefault());
        if ("zh".equals(language)) {// 兼容繁体
            if ("cn".equals(region)) {
              language += "-CN";//简体
            } else if ("tw".equals(region)) {
              language += "-TW";//繁体
            }
         } else if ("pt".equals(language)) {// 兼容葡萄牙语
             if ("br".equals(region)) {
               language += "-BR";//葡萄牙（巴西）
             } else if ("pt".equals(region)) {
               language += "-PT";//葡萄牙
             }
          }
        return language;
    }
 
    private String getNagetiveBtnStr(){
    	String str="退出游戏";
    	String languageEnv = getLanguageEnv();
    	if(!languageEnv.equalsIgnoreCase("ko")){
			if(languageEnv.contains("TW")){
			}
		}
    	return str;
    }
    private String getPositveBtnStr(){
    	String str="返回游戏";
    	String languageEnv = getLanguageEnv();
    	if(!languageEnv.equalsIgnoreCase("ko")){
			if(languageEnv.contains("TW")){
			}
		}
    	return str;
	}
    
    /**
     * The dialog is built on the first call and reused afterwards, so each later call flips its
     * visibility.
     */
    public void show(DialogInterface.OnClickListener listener){
    	if(dialog == null){
        	dialog = new AlertDialog.Builder(context)
    		.setNegativeButton(getNagetiveBtnStr(), listener)
    		.setPositiveButton(getPositveBtnStr(), 
    	    	new AlertDialog.OnClickListener() {
		        	  @Override
		        	  public void onClick(DialogInterface dialog, int which) {
		        		  dialog.dismiss();
		        	  }
    	    }).create();
        	// Touching outside does not close it; cancelable is left at the builder default, so
        	// Back still cancels.
        	dialog.setCanceledOnTouchOutside(false);
        	dialog.setView(layout);
        }
    	if(dialog.isShowing()){
    		dialog.dismiss();
    	}else{
    		dialog.show();
    		// The buttons exist only after show(), which is why colours and sizes are applied
    		// after it.
    		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.parseColor("#c3c3c3"));
        	dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.parseColor("#28bbf8"));
        	LayoutParams paramsTitle = title.getLayoutParams();
        	// Heights are in pixels: 80 for the title, and the orientation-based value for the
        	// WebView.
        	paramsTitle.height=80;
        	title.setLayoutParams(paramsTitle);
        	LayoutParams paramsWeb = web.getLayoutParams();
        	paramsWeb.height=height;
        	web.setLayoutParams(paramsWeb);
    	}
    }
}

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

import com.weldetec.log.DoLog;

public class SdkInfoDialog {
	private Context context;
	private AlertDialog dialog;
	private RelativeLayout layout;
	private TextView title;
	private WebView web;
	/**
	 * WebView height in pixels, 600 in landscape and 900 otherwise, fixed at construction.
	 */
	private int height;

	public SdkInfoDialog(Context context) {
		this.context = context;
		buildDialog();
	}

	private void buildDialog() {
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			height = 600;
		} else {
			height = 900;
		}
		// 对话框的整体布局
		layout = new RelativeLayout(context);
		layout.setBackgroundColor(Color.parseColor("#e9e9e9"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The root height is forced to 1000 px while the width still wraps its content.
		params.height = 1000;
		layout.setLayoutParams(params);
		// 标题栏
		title = new TextView(context);
		title.setText("SDK信息");
		title.setTextColor(Color.BLACK);
		title.setId(323201);
		title.setTextSize(20);
		title.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		title_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		title.setLayoutParams(title_params);
		layout.addView(title);
		// WebView
		web = new WebView(context);
		RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		webLayoutParams.addRule(RelativeLayout.BELOW, title.getId());
		web.setLayoutParams(webLayoutParams);
		layout.addView(web);
		String url = "file://" + DoLog.getLogPath();
		DoLog.d(url);
		web.loadUrl(url);
	}

	public void show() {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).setPositiveButton("确定",
					new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.setView(layout);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		} else {
			dialog.show();
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(
					Color.parseColor("#c3c3c3"));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(
					Color.parseColor("#28bbf8"));
			// Heights are set only after show(), once the views are attached: 80 px for the title,
			// the orientation value for the WebView.
			LayoutParams paramsTitle = title.getLayoutParams();
			paramsTitle.height = 80;
			title.setLayoutParams(paramsTitle);
			LayoutParams paramsWeb = web.getLayoutParams();
			paramsWeb.height = height;
			web.setLayoutParams(paramsWeb);
		}
	}
}

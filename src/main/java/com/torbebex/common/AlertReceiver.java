/*
 * Broadcast receiver for the daily alarms that SDKCom.addPushNotice schedules. It reads the title,
 * msg, icon, id and class extras and posts an auto-cancelling notification with the default sound.
 * Tapping the notification opens the activity named by class, and the current time is logged once
 * it is posted.
 */
package com.torbebex.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlertReceiver extends BroadcastReceiver {

	static int alertCount = 1;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取通知管理器
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 声明通知对象
		Notification notification;
		Notification.Builder builder = new Notification.Builder(context);
		try {
			// Class.forName on the class extra must succeed; a ClassNotFoundException skips both
			// the notify and the log, leaving only a stack trace.
			notification = builder
					.setContentIntent(
							PendingIntent.getActivity(
									context,
									0,
									new Intent(context, Class
											.forName(intent
													.getStringExtra("class"))),
									PendingIntent.FLAG_UPDATE_CURRENT))
					// 设置状态栏内的小图标
					.setSmallIcon(intent.getIntExtra("icon", 0))
					// 设置状态栏内通知信息
					.setTicker(intent.getStringExtra("title"))
					// 设置声音效果
					.setDefaults(Notification.DEFAULT_SOUND)
					// 设置通知时间
					.setWhen(System.currentTimeMillis()).setAutoCancel(true)
					// 设置标题
					.setContentTitle(intent.getStringExtra("title"))
					// 设置内容
					.setContentText(intent.getStringExtra("msg")).getNotification();
			// A missing id extra falls back to 1, and a later alert with the same id replaces the
			// notification still shown.
			notificationManager.notify(intent.getIntExtra("id", 1),
					notification);
			final long time = System.currentTimeMillis();
			GregorianCalendar c = new GregorianCalendar();
			c.setTimeInMillis(time);

			// Calendar.MONTH is zero-based, so a March alert logs its month as 2.
			Log.e("WuXia",
					String.format("OK:  %d-%d-%d  %d:%d:%d", c.get(Calendar.YEAR), c.get(Calendar.MONTH),
							c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
							c.get(Calendar.SECOND)));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		
	}

}

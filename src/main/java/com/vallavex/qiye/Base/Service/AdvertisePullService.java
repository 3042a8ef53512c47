/*
 * Runs one advertising check per start. It fetches the JSON, parses it into notices, reduces their
 * ids against the saved history into a single Advertise summary, and posts one notification whose
 * tap broadcast carries the new ids. The work runs on a fresh thread, and stopSelf sits in a
 * finally block, so the service stops even when a step throws.
 */
package com.vallavex.qiye.Base.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.Model.Advertise;
import com.vallavex.qiye.Base.Receiver.AdvertiseReceiver;
import com.vallavex.qiye.bjfxzkyy.R;

import java.util.List;

/**
 * 广告消息拉取服务: AlarmReceiver starts it on the JUDGE alarm. It pulls the messages once in the
 * background, notifies the ones not in the local history and stops itself. The shown ids are
 * kept in the local history, so a later pull notifies only newer ones.
 */
public class AdvertisePullService extends Service {

	private static final String CHANNEL_ID = "advertise";
	/**
	 * Fixed id, so each pull replaces the previous advertising notification instead of stacking a
	 * new one.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread, where network I/O is not allowed, hence the
		// worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					pullAdvertise();
				} finally {
					stopSelf();
				}
			}
		}).start();
		// Not sticky: if the process dies mid-pull, the system does not restart the service with a
		// null intent.
		return START_NOT_STICKY;
	}

	private void pullAdvertise() {
		String json = AdvertiseDataProcess.getAdvertisingMessageJsonData(this);
		if (json == null) {
			return;
		}
		List<Advertise> advertises = AdvertiseDataProcess.getAdvertiseFromJsonData(json);
		if (advertises == null || advertises.isEmpty()) {
			return;
		}
		List<Integer> ids = AdvertiseDataProcess.getAdvertiseIds(advertises);
		// Null when every pulled ID is already in the history.
		Advertise advertise = AdvertiseDataProcess.getAdvertise(this, ids);
		if (advertise == null || advertise.count <= 0) {
			return;
		}
		String text;
		if (advertise.count == 1) {
			// Relies on ids holding one id per notice, in the same order as advertises. For
			// example, ids [5,7] with noticeID 7 give index 1 and the second notice's title.
			text = advertises.get(ids.indexOf(advertise.noticeID)).title;
		} else {
			// Several new notices are summed up as a count; for example, count 3 gives 您有3条新消息.
			text = "您有" + advertise.count + "条新消息";
		}
		showNotification(text, advertise.serids);
		// 本地记录已经展示过的, so a later pull does not notify them again.
		AdvertiseDataProcess.saveHistoryId(this, advertise);
	}

	private void showNotification(String text, String serids) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists only updates its name, so doing it on every pull
		// is harmless.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "广告消息",
				NotificationManager.IMPORTANCE_DEFAULT));

		// Explicit, so the manifest receiver gets it; the tap stores serids and opens the app.
		Intent click = new Intent(Constant.RECEIVE_CLICK_ADVERTISE_NOTICE);
		click.setClass(this, AdvertiseReceiver.class);
		click.putExtra("serids", serids);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its serids
		// extra with the latest ids.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, click,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		// setAutoCancel removes the notification once it is tapped.
		Notification notification = new Notification.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(text)
				.setContentText(getString(R.string.app_name))
				.setTicker(text)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		nm.notify(NOTIFICATION_ID, notification);
	}
}

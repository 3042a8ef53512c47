/*
 * Runs the share screen. createView finds the views and wires the listeners; initViewData loads
 * the platform list from DBManager, prefills the text and starts ThreadLoadPicture, which is given
 * the handler. The picture thread, loadPicture's download thread and the share calls post to
 * handler, which shows toasts, swaps the picture preview and refreshes the list on the main
 * thread. The pending picture lives in the static sendBitmap and sendImgPath, so it can outlast
 * one activity until removePicture or onDestroy clears it through deleteSendImg. Share results
 * come back through the WeiboCallback methods.
 */
package com.vallavex.qiye.Module.Share.UI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallavex.qiye.Base.View.HeadView;
import com.vallavex.qiye.Module.Share.Data.DBManager;
import com.vallavex.qiye.Module.Share.Data.MyTextWatcher;
import com.vallavex.qiye.Module.Share.Data.ShareListData;
import com.vallavex.qiye.Module.Share.Data.SocialBaseActivity;
import com.vallavex.qiye.Module.Share.Data.SocialUtility;
import com.vallavex.qiye.Module.Share.Data.ThreadLoadPicture;
import com.vallavex.qiye.Module.Share.Data.WeiboAuthorizeInfo;
import com.vallavex.qiye.Module.Share.Data.WeiboResult;
import com.vallavex.qiye.Module.Share.Data.WeiboShareUtilty;
import com.vallavex.qiye.Module.Share.Data.WeiboUIConstant;
import com.vallavex.qiye.Module.Share.Data.getStatus;
import com.vallavex.qiye.Module.Share.UI.Adapter.ShareListAdapter;
import com.vallavex.qiye.bjfxzkyy.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * The shell's share screen: a text, an optional picture (intent extra img_url, found or fetched
 * into the picture cache), and the four platforms. A tap on an unbound platform opens its
 * authorize page; on a bound one it turns sharing to it on or off. The share goes to every bound
 * and enabled platform.
 */
public class ShareListUI extends SocialBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SocialBaseActivity.WeiboCallback {

	/** Optional extras: the text to share and the address of a picture. */
	private static final String EXTRA_CONTENT = "content";
	private static final String EXTRA_IMG_URL = "img_url";

	/** ThreadLoadPicture's cache place: external storage + root + package + "/cache" + dir. */
	private static final String IMAGE_ROOT_DIR = "/Android/data/";
	private static final String IMAGE_CACHE_DIR = "/share/";

	/**
	 * This code shares a switch with the WeiboUIConstant codes, so it must not equal any of the
	 * codes handled there.
	 */
	private static final int PICTURE_LOADED = 1;

	/** The picture waiting to be shared; deleteSendImg drops it. */
	private static Bitmap sendBitmap;
	private static String sendImgPath;

	private EditText editText;
	private TextView textCount;
	private View sendPic;
	private ImageView picView;
	private ListView listView;
	private ShareListAdapter adapter;
	private String user_id;
	private String imgUrl;

	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views. Worker threads only post messages to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WeiboUIConstant.CONTENT_EMPTY:
				showToast(WeiboUIConstant.msg[6]);
				break;
			case WeiboUIConstant.SOCIAL_UNABLE:
				showToast(WeiboUIConstant.msg[4]);
				break;
			case WeiboUIConstant.SOCIAL_UNOPEN:
				showToast(WeiboUIConstant.msg[5]);
				break;
			case WeiboUIConstant.OUT_OF_MAX_TEXT:
				// arg1 carries the trimmed length that onClick found over the limit.
				showToast(WeiboUIConstant.msg[9] + msg.arg1);
				break;
			case WeiboUIConstant.SHARE_PROGRESS_DIALOG:
				showProgress();
				break;
			case WeiboUIConstant.SHARE_SUCCESS:
				showToast(WeiboUIConstant.msg[0] + msg.obj + WeiboUIConstant.msg[1]);
				break;
			case WeiboUIConstant.SHARE_FAILED:
				showToast(WeiboUIConstant.msg[0] + msg.obj + WeiboUIConstant.msg[2]);
				break;
			case WeiboUIConstant.SHARE_SUCCESS_COUNT:
				dismisProgress();
				// A platform that refused its token was unbound meanwhile (ShareListData).
				refreshList();
				break;
			case WeiboUIConstant.IMAGE_PATH:
				// obj is the cache path of the picture; loading it continues on a background
				// thread.
				loadPicture((String) msg.obj);
				break;
			case WeiboUIConstant.IMAGE_BMP:
				showToast(WeiboUIConstant.msg[8]);
				removePicture();
				break;
			case WeiboUIConstant.IMAGE_PATH_EMPTY:
			case WeiboUIConstant.IMAGE_DELETE:
				removePicture();
				break;
			case PICTURE_LOADED:
				// A null obj means the download or the decode failed, because loadPicture passes
				// its bmp as it is in both cases.
				if (msg.obj == null) {
					showToast(WeiboUIConstant.msg[7]);
					removePicture();
				} else {
					// The decoded bitmap becomes the shared pending picture that onClick hands to
					// shareAction.
					sendBitmap = (Bitmap) msg.obj;
					picView.setImageBitmap(sendBitmap);
					sendPic.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void createView() {
		setMenuTitle(getString(R.string.share_list_title));
		setContentView(R.layout.ui_share_list);
		HeadView headView = (HeadView) findViewById(R.id.layout_nav);
		headView.setVisibility(View.VISIBLE);
		headView.setTitle(menuName, "ShareListUI");
		headView.showLeftMenu();

		editText = (EditText) findViewById(R.id.et_share_list_content);
		textCount = (TextView) findViewById(R.id.tv_share_list_wordnum);
		editText.addTextChangedListener(new MyTextWatcher(editText, textCount));
		sendPic = findViewById(R.id.fl_share_list_pic);
		picView = (ImageView) findViewById(R.id.iv_share_list_pic);
		listView = (ListView) findViewById(R.id.lv_share_list_platform);
		listView.setOnItemClickListener(this);
		((Button) findViewById(R.id.btn_share_list_pic_delete)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_share_list_share)).setOnClickListener(this);
	}

	@Override
	public void initViewData() {
		user_id = SocialUtility.getUserId(this);
		// The adapter starts empty (setList turns null into an empty list). refreshList fills it
		// right after and needs the user_id read on the line above.
		adapter = new ShareListAdapter(this, null);
		listView.setAdapter(adapter);
		refreshList();

		String content = getIntent().getStringExtra(EXTRA_CONTENT);
		if (!TextUtils.isEmpty(content)) {
			// Only a non-empty extra is passed on to prefill editText.
			WeiboShareUtilty.getForwardString(content, editText);
		}
		imgUrl = getIntent().getStringExtra(EXTRA_IMG_URL);
		// Started whether or not img_url was set; it gets the handler to report to.
		new ThreadLoadPicture(this, handler, imgUrl, IMAGE_ROOT_DIR, IMAGE_CACHE_DIR).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from an authorize page, a platform may have been bound.
		if (adapter != null) {
			refreshList();
		}
	}

	@Override
	protected void onDestroy() {
		// The preview is cleared before the bitmap it shows is recycled.
		picView.setImageDrawable(null);
		deleteSendImg();
		super.onDestroy();
	}

	/**
	 * Reads the platforms from the database. A bound platform whose token has run out is unbound
	 * first, so a tap on it asks for a new authorization.
	 */
	private void refreshList() {
		// Any bound platform whose token is out of date is passed to statusUpdateDB. The list is
		// then read a second time so the adapter gets the stored state; without an expiry, one
		// read is enough.
		DBManager db = DBManager.getInstance(this);
		List<WeiboAuthorizeInfo> list = db.getWeiboList(user_id);
		boolean outDated = false;
		for (WeiboAuthorizeInfo info : list) {
			// Only bound entries are checked for expiry.
			if (!getStatus.statusUnbind(this, info) && getStatus.statusOutDate(info)) {
				getStatus.statusUpdateDB(this, info, user_id);
				outDated = true;
			}
		}
		if (outDated) {
			list = db.getWeiboList(user_id);
		}
		adapter.setList(list);
		// The list view is measured after the new data is set, so its height follows the new row
		// count.
		WeiboShareUtilty.ListHeightBasedItem(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WeiboAuthorizeInfo info = adapter.getItem(position);
		// Unbound: open the authorize page and leave the list alone; onResume refreshes it on
		// return.
		if (getStatus.statusUnbind(this, info)) {
			WeiboShareUtilty.clickAuthorize(this, info.plat_id);
			return;
		}
		// Bound: flip be_used in the database, then read the list again so the row text and the
		// counters show the change.
		if (info.be_used == 1) {
			getStatus.statusUnUsed(this, info.plat_id, user_id);
		} else {
			getStatus.statusBeUsed(this, info, user_id);
		}
		refreshList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_list_share:
			String text = editText.getText().toString();
			// Leading and trailing spaces don't count toward MAX_TEXT, but the untrimmed text is
			// what gets shared.
			if (text.trim().length() > MyTextWatcher.MAX_TEXT) {
				handler.obtainMessage(WeiboUIConstant.OUT_OF_MAX_TEXT, text.trim().length(), 0).sendToTarget();
				break;
			}
			// shareAction gets the text, the adapter with its platform records, the pending
			// picture and its path, and this activity as WeiboCallback.
			WeiboShareUtilty.shareAction(this, handler, text, adapter, sendBitmap, imgUrl, sendImgPath, sendPic, this);
			break;
		case R.id.btn_share_list_pic_delete:
			// Routed through handler, so a deletion takes the same removePicture path as the other
			// picture outcomes.
			handler.sendEmptyMessage(WeiboUIConstant.IMAGE_DELETE);
			break;
		default:
			break;
		}
	}

	/** The picture at path (ThreadLoadPicture's cache place), fetched from imgUrl when missing. */
	private void loadPicture(final String path) {
		// The path is stored at once, before the picture exists, so a share made during loading
		// gets this path while sendBitmap is still null.
		sendImgPath = path;
		// imgUrl is copied to a final local for the thread.
		final String url = imgUrl;
		new Thread() {
			@Override
			public void run() {
				Bitmap bmp = null;
				File file = new File(path);
				try {
					// A file already in the cache is used as it is; only a missing one is
					// downloaded.
					if (!file.isFile()) {
						SocialUtility.httpDownload(url, file);
					}
					bmp = BitmapFactory.decodeFile(path);
				} catch (IOException e) {
					// A failed download leaves no partial file behind, so the next attempt
					// downloads again instead of decoding it.
					file.delete();
				}
				// bmp is null after any failure; PICTURE_LOADED handles both outcomes.
				handler.obtainMessage(PICTURE_LOADED, bmp).sendToTarget();
			}
		}.start();
	}

	private void removePicture() {
		sendPic.setVisibility(View.GONE);
		picView.setImageDrawable(null);
		deleteSendImg();
	}

	/** Drops the picture waiting to be shared. */
	public static void deleteSendImg() {
		// Only a live bitmap is recycled, so a second call doesn't recycle twice. Both fields are
		// static, so this also clears a picture left by an earlier instance.
		if (sendBitmap != null && !sendBitmap.isRecycled()) {
			sendBitmap.recycle();
		}
		sendBitmap = null;
		sendImgPath = null;
	}

	@Override
	public void onCompleteUI(WeiboResult respose) {
		// The result is turned into a handler message, so its toast and list refresh happen on the
		// main thread.
		WeiboUIConstant.sendMessage(handler, respose);
	}

	@Override
	public void onIOException(IOException e) {
	}

	@Override
	public void onErrorUI(JSONException e) {
	}

	@Override
	public void onReadData(String data, int flag) {
		ShareListData.read(data, flag, this);
	}
}

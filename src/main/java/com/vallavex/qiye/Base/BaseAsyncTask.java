/*
 * AsyncTask base that keeps a context and a UI callback. A finished, uncancelled task passes its
 * request to onGetResult. A negative progress value is treated as failure and forwarded as
 * onProgress, then onCancel.
 */
package com.vallavex.qiye.Base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * 异步任务基类
 * 
 */
public abstract class BaseAsyncTask extends AsyncTask<AbstractRequest, Object, AbstractRequest> {

    protected BaseActivity.OnUICallback callback;
    protected Context activity;

    /**
     * @param activity
     * @param cb
     */
    public BaseAsyncTask(Context activity, BaseActivity.OnUICallback cb) {
        this.callback = cb;
        this.activity = activity;

    }

    @Override
    protected void onPostExecute(AbstractRequest result) {
        // HttpAsyncTask cancels itself after a failure, so only a successful run reaches
        // onGetResult.
        if (!isCancelled() && callback != null) {
            callback.onGetResult(result);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        Log.d("ssssss", "onProgressUpdate");
        // Expects an Integer at index 0 and a non-null object at index 1, as HttpAsyncTask
        // publishes with (-1, ErrorMsg or String); non-negative values are ignored.
        int finished = (Integer) values[0];
        String desc = values[1].toString();
        if (finished < 0) {
            if (callback != null)
                callback.onProgress(finished, desc);
            if (callback != null)
                callback.onCancel();
        }
    }

}

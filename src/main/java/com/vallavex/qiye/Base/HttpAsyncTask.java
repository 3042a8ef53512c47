/*
 * Runs a single AbstractRequest off the UI thread. It checks the network, the request and its URL,
 * fetches the reply through HttpUtils (passing the map parameters when present), and lets req.read
 * parse it. An ErrorMsg is published as progress -1 with its message and then cancels the task.
 */
package com.vallavex.qiye.Base;

import android.content.Context;

import com.vallavex.qiye.Base.Utils.AndroidUtils;
import com.vallavex.qiye.Base.Utils.HttpUtils;

import java.util.Map;

/**
 * 用户请求服务器的异步任务
 * 
 */
public class HttpAsyncTask extends BaseAsyncTask {

    /**
     * @param activity
     * @param cb
     */
    public HttpAsyncTask(Context activity, BaseActivity.OnUICallback cb) {
        super(activity, cb);
    }

    @Override
    protected AbstractRequest doInBackground(AbstractRequest... params) {
        // Only the first request is handled; any further arguments are ignored.
        AbstractRequest req = params[0];
        try {

            if (!AndroidUtils.isNetworkValidate(activity)) {
                throw new ErrorMsg(ErrorMsg.NETWORK);
            }
            if (req == null && !isCancelled()) {
                throw new ErrorMsg("请求数据错误");
            }
            /** 设置请求地址 */
            String addr = req.getUrl();

            if (addr == null && !isCancelled()) {
                throw new ErrorMsg("请求地址不能为空！");
            }
            LogInfo.LogOut("url=" + addr);
            Map<String, String> get = req.getRequestMapValues();
            if (get != null) {
                // The map overload is used only when a map is set; requests built with pair lists
                // take the else branch without them.
                String result = HttpUtils.getInst().getString(activity, addr, get,null);
                LogInfo.LogOut("result" + result);
                req.read(result);

            } else {
                /**
                 * 用于http请求
                 * 
                 */
                String result = HttpUtils.getInst().getString(activity, addr, null);
                /**
                 * 解析相应json数据
                 * 
                 */
                req.read(result);
            }
        }
        /**
         * 执行异常解析
         * 
         */
        catch (ErrorMsg e) {
            if (e.isNetWorkError()) {
                /** 网络请求未成功时出现此问题！ */
                this.publishProgress(-1, new ErrorMsg(ErrorMsg.NETWORK));
            } else {
                this.publishProgress(-1, e.toString());
            }
            // Cancelling makes BaseAsyncTask skip onGetResult; only ErrorMsg is caught, so other
            // exceptions leave this method.
            cancel(true);
        }
        // The request is returned even after a failure, with retMsg set if read got far enough.
        return req;
    }

}

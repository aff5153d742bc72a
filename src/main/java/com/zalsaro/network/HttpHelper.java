/*
 * Sends API calls through NoHttp's request queue as POST forms built from a UrlHelper, parses the
 * body as JSON and routes it to an HttpListener, with state 0 meaning success. Each request is
 * registered in HttpQueueHelper and removed when its response arrives; a request that can no
 * longer be removed gets no callbacks. Successful responses carrying data_ver are saved to
 * LocalJsonCache, which later sets the fromCache flag on failures. Downloads follow the same
 * register-then-remove pattern on NoHttp's download queue and hand the listener the downloaded
 * file's text.
 */
package com.zalsaro.network;

import android.content.Context;
import android.text.TextUtils;

import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.zalsaro.common.LocalJsonCache;
import com.zalsaro.util.MyLog;
import com.zalsaro.widget.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 接口请求：以POST表单发送UrlHelper的参数，返回的JSON中state为0表示成功。
 * 每个请求结束时先回调HttpListener.onFailure(what)，再回调onSuccess或onRequestFailed。
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";

    /**
     * Serves both as the msg of the synthetic failure result and as the fallback toast text.
     */
    private static final String NETWORK_ERROR_MSG = "网络连接失败，请稍后重试";

    public interface HttpListener {

        /**
         * 请求结束（成功、失败或网络错误）时最先回调；返回true表示已自行处理网络错误的提示
         */
        boolean onFailure(int what);

        /**
         * state为0时回调，result为整个返回的JSON
         */
        void onSuccess(JsonObject result, int what);

        /**
         * state不为0或网络错误时回调；fromCache表示本地缓存中有该请求的数据。
         * 返回true表示已处理，false时显示msg
         */
        boolean onRequestFailed(JsonObject result, int what, boolean fromCache);
    }

    public interface UploadListener {

        void onUploadSuccess(String url, int what, String localFilePath);

        boolean onUploadFailure(int errorCode, String errorMsg);
    }

    /**
     * Request id given to NoHttp and echoed back in every listener callback; the one-argument
     * constructor sets it to 0.
     */
    private int what;
    private Context context;

    public HttpHelper(Context context) {
        this(0, context);
    }

    public HttpHelper(int what, Context context) {
        this.what = what;
        this.context = context;
    }

    public void request(UrlHelper urlHelper, HttpListener listener) {
        Request<String> request = NoHttp.createStringRequest(urlHelper.getRequestUrl(), RequestMethod.POST);
        request.add(urlHelper.getAllParams());
        enqueue(urlHelper, request, listener);
    }

    public void upload(UrlHelper urlHelper, String filePath, HttpListener listener) {
        Request<String> request = NoHttp.createStringRequest(urlHelper.getRequestUrl(), RequestMethod.POST);
        request.add(urlHelper.getAllParams());
        // The file travels as one extra multipart field named file, next to the UrlHelper
        // parameters.
        request.add("file", new FileBinary(new File(filePath)));
        enqueue(urlHelper, request, listener);
    }

    /**
     * 上传成功时回调返回的文件地址（url字段）和本地文件路径
     */
    public void upload(UrlHelper urlHelper, final String filePath, final UploadListener listener) {
        // Adapts HttpListener to UploadListener. Its onFailure claims nothing, so whether a toast
        // appears depends on the return value of onUploadFailure.
        upload(urlHelper, filePath, new HttpListener() {
            @Override
            public boolean onFailure(int what) {
                return false;
            }

            @Override
            public void onSuccess(JsonObject result, int what) {
                listener.onUploadSuccess(result.getString("url"), what, filePath);
            }

            @Override
            public boolean onRequestFailed(JsonObject result, int what, boolean fromCache) {
                // For a network error, the state passed here is -1 and the msg is
                // NETWORK_ERROR_MSG.
                return listener.onUploadFailure(result.getInt("state"), result.getString("msg"));
            }
        });
    }

    /**
     * 加入NoHttp的下载队列；key用于HttpQueueHelper.cancelAll(key)取消该下载。
     * 下载完成时onFinish收到的是下载文件的文本内容（调用方按JSON解析），读不出时为null
     */
    public void download(int what, String key, DownloadRequest request, final DownloadListener listener) {
        final HttpQueueHelper queue = HttpQueueHelper.getInstance();
        final DownloadRequest downloadRequest = request;
        // Registered under the caller's key before it is queued, so a cancel by that key can reach
        // it while it runs.
        queue.add(context, key, downloadRequest);
        NoHttp.getDownloadQueueInstance().add(what, downloadRequest, new DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                // Each terminal callback (error, finish, cancel) first drops the request from
                // HttpQueueHelper and then forwards to the caller.
                queue.remove(downloadRequest);
                listener.onDownloadError(what, exception);
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                listener.onStart(what, isResume, rangeSize, responseHeaders, allCount);
            }

            @Override
            public void onProgress(int what, int progress, long fileCount) {
                listener.onProgress(what, progress, fileCount);
            }

            @Override
            public void onFinish(int what, String filePath) {
                queue.remove(downloadRequest);
                listener.onFinish(what, readText(filePath));
            }

            @Override
            public void onCancel(int what) {
                queue.remove(downloadRequest);
                listener.onCancel(what);
            }
        });
    }

    private void enqueue(final UrlHelper urlHelper, final Request<String> request, final HttpListener listener) {
        final HttpQueueHelper queue = HttpQueueHelper.getInstance();
        // Tracked under urlHelper.getUrl(), the same string used in the error logs below.
        queue.add(context, urlHelper.getUrl(), request);
        NoHttp.getRequestQueueInstance().add(what, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A false return means the request is no longer tracked. The response is then
                // dropped and the listener hears nothing, not even onFailure.
                if (!queue.remove(request)) {
                    return;
                }
                JSONObject json = null;
                // Only an HTTP 200 with a non-empty body is parsed. A 500 carrying a JSON error
                // body, or a 200 with malformed JSON, goes down the network-error path.
                if (response.responseCode() == 200 && !TextUtils.isEmpty(response.get())) {
                    try {
                        json = new JSONObject(response.get());
                    } catch (JSONException e) {
                        MyLog.error(TAG, urlHelper.getUrl() + " " + e.getMessage());
                    }
                }
                if (json == null) {
                    dispatchNetworkError(urlHelper, listener, what);
                } else {
                    dispatchResult(urlHelper, listener, what, json, response.get());
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                if (!queue.remove(request)) {
                    return;
                }
                // Failures reported by NoHttp log the exception and take the same network-error
                // path as an unparsable response.
                MyLog.error(TAG, urlHelper.getUrl() + " " + response.getException());
                dispatchNetworkError(urlHelper, listener, what);
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8; any exception is logged and yields
     * null.
     */
    private static String readText(String filePath) {
        try {
            java.io.InputStream in = new java.io.FileInputStream(filePath);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            MyLog.error(TAG, "read download " + filePath + ": " + e);
            return null;
        }
    }

    private static boolean hasCache(UrlHelper urlHelper) {
        // True when the JSON that LocalJsonCache holds for this UrlHelper has non-zero length;
        // those entries come from the data_ver saves in dispatchResult.
        return LocalJsonCache.load(urlHelper).getJson().length() > 0;
    }

    private static void dispatchResult(UrlHelper urlHelper, HttpListener listener, int what,
                                       JSONObject json, String text) {
        JsonObject result = new JsonObject(json);
        // Called before either outcome, even on success; its return value is ignored on this path.
        listener.onFailure(what);
        if (result.getInt("state") == 0) {
            // Only successful responses with a non-empty data_ver are cached, and the raw body
            // text is stored rather than the parsed object.
            if (!TextUtils.isEmpty(result.getString("data_ver"))) {
                LocalJsonCache.save(urlHelper, text);
            }
            listener.onSuccess(result, what);
        } else if (!listener.onRequestFailed(result, what, hasCache(urlHelper))) {
            String msg = result.getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                CustomToast.show(msg);
            }
        }
    }

    private static void dispatchNetworkError(UrlHelper urlHelper, HttpListener listener, int what) {
        // A synthetic result with state -1 lets listeners handle transport errors the same way as
        // server errors.
        JsonObject result = new JsonObject();
        result.put("state", -1);
        result.put("msg", NETWORK_ERROR_MSG);
        boolean handled = listener.onFailure(what);
        // onRequestFailed always runs, and the toast shows only if neither it nor onFailure
        // returned true. For example, onFailure returning true and onRequestFailed returning false
        // gives no toast.
        if (!listener.onRequestFailed(result, what, hasCache(urlHelper)) && !handled) {
            CustomToast.show(NETWORK_ERROR_MSG);
        }
    }
}

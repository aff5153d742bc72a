/*
 * NoHttp 1.1.x (com.yolanda.nohttp.download) working replacement: writes one download to its file
 * on the calling (worker) thread and reports to the listener on the main thread.
 */
package com.yolanda.nohttp.download;

import android.net.Uri;
import android.text.TextUtils;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.HttpHeaders;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.PosterHandler;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Runs one download on the calling thread. A cancelled request only reports onCancel. Otherwise it
 * creates the folder and reports an existing file as finished at once, unless isDeleteOld deletes
 * it first. It then connects through the NoHttp network executor and streams the body into the
 * name plus ".nohttp". After a 206 answer to its Range header it appends to the partial file. When
 * the body is complete, that file is renamed over the target. Poster sends each callback through
 * PosterHandler and drops them all when the listener is null. Each caught exception becomes a
 * single onDownloadError. Streams and connection are closed in finally.
 */
class Downloader {

    private static final String TEMP_SUFFIX = ".nohttp";

    static void download(int what, DownloadRequest request, DownloadListener listener) {
        Poster poster = new Poster(what, listener);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            if (request.isCanceled()) {
                poster.cancel();
                return;
            }
            File dir = new File(request.getFileDir());
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Can not create the folder " + dir);
            }

            String name = request.getFileName();
            long rangeSize = 0;
            if (!TextUtils.isEmpty(name)) {
                if (finishedBefore(new File(dir, name), request, poster)) {
                    return;
                }
                File temp = new File(dir, name + TEMP_SUFFIX);
                if (request.isRange() && temp.exists() && temp.length() > 0) {
                    rangeSize = temp.length();
                    request.setHeader("Range", "bytes=" + rangeSize + "-");
                } else if (temp.exists()) {
                    temp.delete();
                }
            }

            connection = NoHttp.getNetworkExecutor().execute(request);
            int code = connection.getResponseCode();
            Headers headers = new HttpHeaders(connection.getHeaderFields());
            if (code >= 400) {
                throw new ServerError("Download failed, the server responded " + code);
            }
            if (TextUtils.isEmpty(name)) {
                name = fileNameOf(headers, request.url());
                if (finishedBefore(new File(dir, name), request, poster)) {
                    return;
                }
            }
            File target = new File(dir, name);
            File temp = new File(dir, name + TEMP_SUFFIX);
            boolean isResume = code == 206 && rangeSize > 0;
            if (!isResume) {
                rangeSize = 0;
            }
            long contentLength = headers.getContentLength();
            long allCount = contentLength > 0 ? contentLength + rangeSize : 0;
            poster.start(isResume, rangeSize, headers, allCount);

            in = connection.getInputStream();
            out = new FileOutputStream(temp, isResume);
            byte[] buffer = new byte[8192];
            long count = rangeSize;
            int lastProgress = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (request.isCanceled()) {
                    poster.cancel();
                    return;
                }
                out.write(buffer, 0, len);
                count += len;
                if (allCount > 0) {
                    int progress = (int) (count * 100 / allCount);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        poster.progress(progress, allCount);
                    }
                }
            }
            out.close();
            out = null;
            if (allCount <= 0) {
                poster.progress(100, count);
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Can not write the file " + target);
            }
            poster.finish(target.getAbsolutePath());
        } catch (SocketTimeoutException e) {
            poster.error(new TimeoutError("Download timed out: " + request.url(), e));
        } catch (UnknownHostException e) {
            poster.error(new UnKnownHostError("Unknown host: " + request.url(), e));
        } catch (MalformedURLException e) {
            poster.error(new URLError("Bad url: " + request.url(), e));
        } catch (ServerError e) {
            poster.error(e);
        } catch (IOException e) {
            poster.error(new NetworkError(e.getMessage(), e));
        } catch (Exception e) {
            poster.error(e);
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * An existing file is reported as finished at once unless the request asks to delete it.
     */
    private static boolean finishedBefore(File target, DownloadRequest request, Poster poster) {
        if (!target.exists()) {
            return false;
        }
        if (request.isDeleteOld()) {
            target.delete();
            return false;
        }
        long length = target.length();
        poster.start(true, length, new HttpHeaders(), length);
        poster.progress(100, length);
        poster.finish(target.getAbsolutePath());
        return true;
    }

    private static String fileNameOf(Headers headers, String url) {
        String disposition = headers.getValue(Headers.HEAD_KEY_CONTENT_DISPOSITION, 0);
        if (disposition != null) {
            int index = disposition.toLowerCase().indexOf("filename=");
            if (index >= 0) {
                String name = disposition.substring(index + "filename=".length()).replace("\"", "");
                int end = name.indexOf(';');
                name = (end >= 0 ? name.substring(0, end) : name).trim();
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        }
        String segment = Uri.parse(url).getLastPathSegment();
        if (!TextUtils.isEmpty(segment)) {
            return segment;
        }
        return Long.toString(System.currentTimeMillis());
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.w(e);
            }
        }
    }

    private static class Poster {

        private final int what;

        private final DownloadListener listener;

        Poster(int what, DownloadListener listener) {
            this.what = what;
            this.listener = listener;
        }

        private void post(Runnable runnable) {
            if (listener != null) {
                PosterHandler.getInstance().post(runnable);
            }
        }

        void start(final boolean isResume, final long rangeSize, final Headers headers, final long allCount) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, isResume, rangeSize, headers, allCount);
                }
            });
        }

        void progress(final int progress, final long fileCount) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(what, progress, fileCount);
                }
            });
        }

        void finish(final String filePath) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, filePath);
                }
            });
        }

        void cancel() {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(what);
                }
            });
        }

        void error(final Exception exception) {
            Logger.e(exception);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadError(what, exception);
                }
            });
        }
    }
}

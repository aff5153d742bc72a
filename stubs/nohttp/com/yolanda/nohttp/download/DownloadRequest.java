/*
 * NoHttp 1.1.x (com.yolanda.nohttp.download) working replacement: a request whose response body is
 * written to a file. The body goes first to "<name>.nohttp" and is renamed when complete; with
 * isRange a partly written file is resumed with a Range header; an existing file is kept (and
 * reported as finished) unless isDeleteOld.
 */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.RequestMethod;

public class DownloadRequest extends BasicRequest {

    private final String fileDir;

    private final String fileName;

    private final boolean isRange;

    private final boolean isDeleteOld;

    public DownloadRequest(String url, RequestMethod requestMethod, String fileFolder, String filename,
                           boolean isRange, boolean isDeleteOld) {
        super(url, requestMethod);
        this.fileDir = fileFolder;
        this.fileName = filename;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }

    public String getFileDir() {
        return fileDir;
    }

    /**
     * The name given by the caller; null or empty means it is taken from the response.
     */
    public String getFileName() {
        return fileName;
    }

    public boolean isRange() {
        return isRange;
    }

    public boolean isDeleteOld() {
        return isDeleteOld;
    }
}

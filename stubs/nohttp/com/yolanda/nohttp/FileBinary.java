/*
 * NoHttp 1.1.x (com.yolanda.nohttp) working replacement: a file uploaded as a multipart form part.
 */
package com.yolanda.nohttp;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileBinary implements Binary {

    private final File file;

    private final String fileName;

    private final String mimeType;

    public FileBinary(File file) {
        this(file, null, null);
    }

    public FileBinary(File file, String fileName) {
        this(file, fileName, null);
    }

    public FileBinary(File file, String fileName, String mimeType) {
        if (file == null) {
            throw new IllegalArgumentException("file is null");
        }
        this.file = file;
        this.fileName = TextUtils.isEmpty(fileName) ? file.getName() : fileName;
        this.mimeType = TextUtils.isEmpty(mimeType) ? guessMimeType(this.fileName) : mimeType;
    }

    private static String guessMimeType(String name) {
        String type = null;
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ENGLISH));
        }
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Copies the file in 8 KB chunks with no upload progress reports or cancel checks, which the
     * library's binaries offer through an upload listener.
     */
    @Override
    public void onWriteBinary(OutputStream outputStream) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }
}

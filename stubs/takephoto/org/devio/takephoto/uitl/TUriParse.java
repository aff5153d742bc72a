/*
 * TakePhoto (org.devio.takephoto.uitl) working replacement: turns a file:// Uri into a content://
 * Uri of the app's FileProvider (authority "<package>.fileprovider", which the manifest declares).
 */
package org.devio.takephoto.uitl;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class TUriParse {

    public static Uri convertFileUriToFileProviderUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    new File(uri.getPath()));
        }
        return uri;
    }
}

package com.pelnelix.ventures.usercenter.utils.download;

import android.content.Context;
import android.net.Uri;

import com.pelnelix.ventures.config.TMServerConfig;

import java.io.File;

/**
 * Where the splash ad files live: files/adv/&lt;id&gt;_&lt;advType&gt;_&lt;last path segment&gt;. The
 * name ignores the host, so a relative and an absolute URL of one file share it.
 */
public class FileUtils {

    /**
     * The place of an ad file, whether or not it has been downloaded.
     */
    public static File getAdvFile(Context context, String url, int id, int advType) {
        return new File(new File(context.getFilesDir(), "adv"), id + "_" + advType + "_" + Uri.parse(url).getLastPathSegment());
    }

    /**
     * The downloaded copy's path when there is one, else the URL (a relative one prefixed with
     * BASE_URL). packageName is the caller's own package, whose files dir is used.
     */
    public static String getFilePath(Context context, String packageName, String url, int id, int advType) {
        File file = getAdvFile(context, url, id, advType);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return url.startsWith("http") ? url : TMServerConfig.BASE_URL + url;
    }
}

package com.pelnelix.ventures.share.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.share.bean.TMLinkShare;

/**
 * Shares through the system share sheet.
 */
public class TMShareUtil {
    private final Context context;

    private TMShareUtil(Context context) {
        this.context = context;
    }

    /**
     * A helper bound to the given context; none is kept, so no activity is held after it.
     */
    public static TMShareUtil getInstance(Context context) {
        return new TMShareUtil(context);
    }

    /**
     * Opens the share sheet with the title as subject and "title\nurl" as text.
     */
    public void shareLink(TMLinkShare linkShare) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, linkShare.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, linkShare.getTitle() + "\n" + linkShare.getUrl());
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_chooser_title));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}

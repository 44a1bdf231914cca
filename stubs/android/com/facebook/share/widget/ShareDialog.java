// Stand-in for the Facebook SDK's ShareDialog (share service, not rebuilt): hands the share to the device's
// own share sheet as an ACTION_SEND with the content's title, description and link.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static void show(Activity activity, ShareLinkContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
        send.putExtra(Intent.EXTRA_TEXT, content.getContentDescription() + "\n" + content.getContentUrl());
        activity.startActivity(send);
    }
}

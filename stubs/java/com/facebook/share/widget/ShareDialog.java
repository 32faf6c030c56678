// Stand-in for Facebook's ShareDialog (a sign-in service that can't run here): hands the link to
// the system share sheet.
package com.facebook.share.widget;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Fragment fragment;

    public enum Mode {
        AUTOMATIC
    }

    public ShareDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The mode is ignored and the link goes to the system chooser, unlike Facebook's own share
     * screen.
     */
    public void show(ShareLinkContent content, Mode mode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content.getContentUrl().toString());
        fragment.startActivity(Intent.createChooser(intent, null));
    }
}

// Stand-in for the Facebook SDK's ShareLinkContent (share service, not rebuilt): the link, picture and texts of a share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    private Uri contentUrl;
    private Uri imageUrl;
    private String contentTitle;
    private String contentDescription;

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri value) {
            content.contentUrl = value;
            return this;
        }

        public Builder setImageUrl(Uri value) {
            content.imageUrl = value;
            return this;
        }

        public Builder setContentTitle(String value) {
            content.contentTitle = value;
            return this;
        }

        public Builder setContentDescription(String value) {
            content.contentDescription = value;
            return this;
        }

        /**
         * Returns the builder's single object, so setters called after build() still change it,
         * whereas the SDK's build() makes a new content object.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}

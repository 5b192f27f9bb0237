package com.zalrimex.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalrimex.app.view.activity.ProductDetailActivity;

import io.beansmile.utils.util.StringUtils;

public final class UrlRouter {

    private UrlRouter() {
    }

    public static void open(Context context, String url) {
        // Returns without doing anything when isEmpty reports the url empty.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if ("app".equals(uri.getScheme()) && "product".equals(uri.getHost())) {
            ProductDetailActivity.start(context, Integer.parseInt(uri.getLastPathSegment()));
        } else {
            // startActivity throws ActivityNotFoundException when no app can handle the URI.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}

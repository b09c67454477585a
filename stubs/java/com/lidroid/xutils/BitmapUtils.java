/* Stand-in for xUtils 2's BitmapUtils: downloads an image on a background thread and shows it, with the loading and failed drawables of its BitmapDisplayConfig. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

    private BitmapDisplayConfig config = new BitmapDisplayConfig();

    /**
     * The context is ignored and no memory or disk cache is kept, so every call downloads again.
     * xUtils' BitmapUtils uses the context to place its disk cache.
     */
    public BitmapUtils(Context context) {
    }

    public void configDefaultDisplayConfig(BitmapDisplayConfig config) {
        this.config = config;
    }

    public void display(final ImageView view, final String url) {
        view.setImageDrawable(config.getLoadingDrawable());
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(config.getLoadFailedDrawable());
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            view.setImageBitmap(result);
                        } else {
                            view.setImageDrawable(config.getLoadFailedDrawable());
                        }
                    }
                });
            }
        }, "xutils-bitmap").start();
    }
}

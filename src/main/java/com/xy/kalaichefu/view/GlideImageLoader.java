/*
 * Loads any Glide-supported source into an ImageView, using the application context. It attaches a
 * listener that observes success and failure without changing them.
 */
package com.xy.kalaichefu.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The application context ties the request to the app's lifetime rather than to an
        // Activity, so it is not cancelled when a screen closes.
        Glide.with(context.getApplicationContext())
                .load(path)
                .listener(new RequestListener() {
                    // Returning false lets Glide go on to its normal failure handling on the
                    // target, such as showing an error placeholder.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target,
                                                boolean isFirstResource) {
                        // 这里会在图片加载失败的时候调用
                        return false;
                    }

                    // Returning false lets Glide set the loaded image on the ImageView; returning
                    // true would skip that.
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target,
                                                   DataSource dataSource, boolean
                                                           isFirstResource) {
                        // 这里会在图片加载成功的时候调用
                        return false;
                    }
                })
                .into(imageView);
    }
}

/*
 * Contract for loading an image from any source into a view it can create. It is Serializable so
 * implementations can be passed along.
 */
package com.xy.kalaichefu.view;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    void displayImage(Context context, Object path, T imageView);
    T createImageView(Context context);
}

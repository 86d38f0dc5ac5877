/*
 * Maps the dialog_load layout to DialogLoadBindingImpl and back. getDataBinder checks the root
 * view's tag before building the binding, and getLayoutId turns that tag into the layout id. Every
 * other layout or tag gets null or 0, so no binding comes from here.
 */
package com.xy.kalaichefu;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.xy.kalaichefu.databinding.DialogLoadBindingImpl;

/**
 * The app's data-binding mapper (normally generated): the only binding layout is dialog_load,
 * whose root carries the tag "layout/dialog_load_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String TAG_DIALOG_LOAD = "layout/dialog_load_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A missing tag and a wrong tag fail differently: a RuntimeException, versus an
        // IllegalArgumentException that includes the tag received.
        if (layoutId == R.layout.dialog_load) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (TAG_DIALOG_LOAD.equals(tag)) {
                return new DialogLoadBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_load is invalid. Received: " + tag);
        }
        return null;
    }

    /**
     * No layout here has several root views, so this multi-view variant has nothing to build.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return TAG_DIALOG_LOAD.equals(tag) ? R.layout.dialog_load : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only BR id 0 has a name.
        return localId == 0 ? "_all" : null;
    }
}

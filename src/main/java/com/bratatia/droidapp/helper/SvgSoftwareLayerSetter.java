/*
 * Acts as a Glide request listener that sets the layer type of the target ImageView around a
 * PictureDrawable load.
 */
package com.bratatia.droidapp.helper;

import android.annotation.TargetApi;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

// Picture drawables are drawn with a software layer; the layer is reset when loading fails.
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SvgSoftwareLayerSetter<T> implements RequestListener<T, PictureDrawable> {

    @Override
    public boolean onException(Exception e, T model, Target<PictureDrawable> target, boolean isFirstResource) {
        // Assumes the request targets an ImageView, so any other Target type throws
        // ClassCastException here.
        ImageView view = ((ImageViewTarget<?>) target).getView();
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        // Returning false lets Glide continue its default handling, such as showing an error
        // drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, T model, Target<PictureDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        ImageView view = ((ImageViewTarget<?>) target).getView();
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            // The layer is set here, before the target displays the drawable, because returning
            // false below lets the target go on to show it.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        return false;
    }
}

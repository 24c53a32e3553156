/*
 * Makes a Fresco drawee view size itself to the picture it shows. setImageURI builds a controller
 * that carries one shared listener. When an intermediate or final image arrives, the listener
 * turns the image's width and height into the view's aspect ratio, so a view with a fixed width
 * gets its height from the picture.
 */
package com.peldania.onlinegame.utils;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A SimpleDraweeView that takes its aspect ratio from the loaded image, so with a fixed width its
 * height wraps the image.
 */
public class WrapContentDraweeView extends SimpleDraweeView {

    /**
     * One listener serves every controller this view builds, and both callbacks go to
     * updateViewSize, so a low-resolution preview already sizes the view before the final image
     * replaces it.
     */
    private final ControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            updateViewSize(imageInfo);
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            updateViewSize(imageInfo);
        }
    };

    public WrapContentDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public WrapContentDraweeView(Context context) {
        super(context);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // The listener is attached on every build so each new image resizes the view;
        // setOldController hands Fresco the current controller so it can be reused.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build();
        setController(controller);
    }

    private void updateViewSize(ImageInfo imageInfo) {
        if (imageInfo != null) {
            // Ratio is width over height: a 400x200 image gives 2.0, so a view laid out 300px wide
            // becomes 150px tall. A null info leaves the previous ratio as it was.
            setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
        }
    }
}

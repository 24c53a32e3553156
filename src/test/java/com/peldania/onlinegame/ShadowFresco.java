package com.peldania.onlinegame;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's native image memory, which the JVM lacks: the app's own
 * Fresco.initialize(context) sets Fresco up on Java-heap memory chunks and the Java transcoder.
 */
@Implements(Fresco.class)
public class ShadowFresco {

    @Implementation
    protected static void initialize(Context context) {
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
    }
}

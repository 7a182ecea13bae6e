/*
 * Static wrapper around Fresco's global image pipeline. init sets up the process-wide pipeline
 * state that the builder and pipeline getters read, so it has to run first, and shutDown tears
 * that state down again.
 */
package com.quaranor.zhaocaimao.common.util;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class FrescoCore {
    public FrescoCore() {
    }

    /**
     * The context argument is not used. When Fresco has no controller builder supplier, this
     * returns null instead of a builder.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder(Context context) {
        PipelineDraweeControllerBuilderSupplier builderSupplier = Fresco.getDraweeControllerBuilderSupplier();
        return builderSupplier != null ? builderSupplier.get() : null;
    }

    public static void init(Context context, ImagePipelineConfig config) {
        ParamCheckUtil.checkNotNull(context, "FrescoCore init context is null");
        Fresco.initialize(context, config);
    }

    public static ImagePipelineFactory getImagePipelineFactory() {
        return ImagePipelineFactory.getInstance();
    }

    public static ImagePipeline getImagePipeline() {
        return getImagePipelineFactory().getImagePipeline();
    }

    /**
     * Unlike the overload above, this goes straight to Fresco and does not check for a missing
     * supplier.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return Fresco.newDraweeControllerBuilder();
    }

    public static void shutDown() {
        Fresco.shutDown();
    }
}

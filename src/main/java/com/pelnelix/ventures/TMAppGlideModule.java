package com.pelnelix.ventures;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: the annotation processor generates GlideApp in this package from it.
 */
@GlideModule
public final class TMAppGlideModule extends AppGlideModule {
}

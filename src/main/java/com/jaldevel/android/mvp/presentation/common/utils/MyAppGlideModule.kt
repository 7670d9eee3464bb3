package com.jaldevel.android.mvp.presentation.common.utils

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * App-level Glide module, picked up by Glide's annotation processor.
 */
@GlideModule
class MyAppGlideModule : AppGlideModule()

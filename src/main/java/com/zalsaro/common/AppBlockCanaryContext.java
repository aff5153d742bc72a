package com.zalsaro.common;

import com.github.moduth.blockcanary.BlockCanaryContext;

/**
 * The app's BlockCanary settings, installed by HSApplication. It keeps the library's defaults.
 */
public class AppBlockCanaryContext extends BlockCanaryContext {
}

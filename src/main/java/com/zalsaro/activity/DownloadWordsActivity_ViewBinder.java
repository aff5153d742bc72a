/*
 * Binds DownloadWordsActivity's annotated views by creating a DownloadWordsActivity_ViewBinding
 * for the given target, finder and source.
 */
package com.zalsaro.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DownloadWordsActivity_ViewBinder implements ViewBinder<DownloadWordsActivity> {
  @Override
  public Unbinder bind(Finder finder, DownloadWordsActivity target, Object source) {
    return new DownloadWordsActivity_ViewBinding<>(target, finder, source);
  }
}

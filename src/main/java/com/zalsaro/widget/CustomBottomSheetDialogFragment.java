/*
 * Bottom-sheet dialog fragment that binds ButterKnife views once its view exists and releases the
 * binding when the view is destroyed.
 */
package com.zalsaro.widget;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 从底部弹出的对话框页面：内容视图建好后由 ButterKnife 绑定，视图销毁时解除绑定。
 */
public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private Unbinder unbinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Clearing the field stops a later onDestroyView from calling unbind again, which the
            // binding rejects with an IllegalStateException.
            unbinder = null;
        }
    }
}

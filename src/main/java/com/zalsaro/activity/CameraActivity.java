/*
 * Runs a capture-then-review flow inside one container. CameraFragment reports a photo path
 * through onCaptured, which swaps in a CaptureResultFragment for that path. Confirming returns the
 * path to the caller as the url extra with RESULT_OK, and cancelling puts a fresh camera fragment
 * back.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.fragment.CameraFragment;
import com.zalsaro.fragment.CaptureResultFragment;
import com.zalsaro.widget.CustomDialog;

public class CameraActivity extends CommonActivity implements CameraFragment.OnCaptureListener,
            CaptureResultFragment.Callback {

    /**
     * Each call creates a new CameraFragment and replaces whatever is in the container, so
     * cancelling a review starts over with a new camera.
     */
    private void showCameraFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CameraFragment fragment = CameraFragment.newInstance();
        fragment.setOnCaptureListener(this);
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public void onCaptured(String path) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CaptureResultFragment fragment = CaptureResultFragment.newInstance(path);
        fragment.setCallback(this);
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public void onConfirm(String path) {
        // The launching intent is reused as the result, so any extras the caller sent come back
        // alongside url.
        Intent intent = getIntent();
        intent.putExtra("url", path);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    public void onCancel() {
        showCameraFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These window calls come before super.onCreate because window features must be requested
        // before content is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        showCameraFragment();
        // An optional msg extra is shown in a dialog over the camera.
        String msg = getIntent().getStringExtra("msg");
        if (!TextUtils.isEmpty(msg)) {
            new CustomDialog.Builder(this)
                    .setMessage(msg)
                    .setPositiveButton("确定", null)
                    .create()
                    .show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the fade-out animation and consumes the key. No result is set, so the
        // caller receives RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Log.e(simpleName, "onBackPressed: ");
            overridePendingTransition(0, R.anim.alpha_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

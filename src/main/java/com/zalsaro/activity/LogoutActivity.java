/*
 * Logs out and tells the user why. The current user is cleared as soon as the activity is created.
 * The "msg" extra is then shown in a dialog that cannot be cancelled, and its only button opens
 * LoginActivity and closes this screen.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.zalsaro.HSApplication;
import com.zalsaro.widget.CustomDialog;

/**
 * 显示退出信息
 */
public class LogoutActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the intent check, so the user is cleared even when the activity finishes at
        // once with no message.
        HSApplication.clearCurrentUser();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String msg = intent.getStringExtra("msg");
        new CustomDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(LogoutActivity.this, LoginActivity.class));
                        finish();
                    }
                }).setCancelable(false)
                .setGravity(Gravity.CENTER)
                .create().show();
    }
}

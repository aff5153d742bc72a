package com.zalsaro.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.network.JsonObject;
import com.zalsaro.pref.ThemePref;
import com.zalsaro.service.QuestionService;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CustomToast;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Settings screen: night mode switch, answer backup and answer restore.
 */
public class ChapterSettingActivity extends CommonActivity {
    @BindView(R.id.switch_button)
    SwitchButton switchButton;
    @BindView(R.id.ll_backup)
    LinearLayout llBackup;
    @BindView(R.id.ll_recovery)
    LinearLayout llRecovery;

    private boolean backingUp, restoreNow;

    /**
     * With RESTORE_NOW the screen starts restoring as soon as it opens and closes itself when the
     * restore succeeds.
     */
    public static void startRestore(Context context) {
        Intent intent = new Intent(context, ChapterSettingActivity.class);
        intent.putExtra("RESTORE_NOW", true);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chapter_setting;
    }

    private void restoreBackup() {
        showLoading();
        QuestionService.restore(this, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemePref.getThemeRes(this));
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setTitle("资料设置");
        switchButton.setChecked(ThemePref.isNightMode(this));
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Mode 1 is night and 0 is day. "night_or_day" stores the opposite, true meaning
                // day. recreate applies the new theme.
                ThemePref.setThemeMode(getContext(), isChecked ? ThemePref.MODE_NIGHT : ThemePref.MODE_DAY);
                PrefHelper.putBoolean("night_or_day", !isChecked);
                ChapterSettingActivity.this.recreate();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            restoreNow = intent.getBooleanExtra("RESTORE_NOW", false);
            if (restoreNow && savedInstanceState == null) {
                restoreBackup();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onHandleBackupEvent(QuestionService.BackupEvent event) {
        if (event != null) {
            // Any backup event, success or failure, clears the busy flag and the loading view.
            backingUp = false;
            hideLoading();
            int status = event.getStatus();
            JsonObject data = event.getData();
            switch (status) {
                case -1:
                    if (data != null) {
                        String error = data.getString("msg");
                        if (!TextUtils.isEmpty(error)) {
                            CustomToast.show(error);
                        }
                    }
                    break;
                case 0:
                    CustomToast.show("备份成功！");
                    break;
            }
        }
    }

    @Subscribe
    public void onHandleResotreEvent(QuestionService.RestoreEvent event) {
        if (event != null) {
            hideLoading();
            int status = event.getStatus();
            String message = event.getMessage();
            switch (status) {
                case -1:
                    CustomToast.show(message);
                    break;
                case 0:
                    CustomToast.show(message);
                    // Only a screen opened through startRestore closes itself after a successful
                    // restore.
                    if (restoreNow) {
                        finish();
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.ll_backup, R.id.ll_recovery})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_backup:
                // The loading view is shown even on a repeated tap. backingUp allows only one
                // backup service start until its event arrives.
                showLoading();
                if (backingUp) {
                    CustomToast.show("已经在备份了，请勿重复操作！");
                } else {
                    backingUp = true;
                    startService(new Intent(this, QuestionService.class));
                }
                break;
            case R.id.ll_recovery:
                restoreBackup();
                break;
        }
    }

}

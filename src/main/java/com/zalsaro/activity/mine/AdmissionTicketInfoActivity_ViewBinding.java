/*
 * Assigns AdmissionTicketInfoActivity's nine view fields from source through the finder when
 * constructed, and sets them back to null in unbind. Each lookup is by resource id and is checked
 * against the expected class. The quoted text names the field in the failure message if the id is
 * missing or the view has another type. AdmissionTicketInfoActivity depends on this, because its
 * setup in onCreate dereferences these fields right after binding.
 */
package com.zalsaro.activity.mine;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class AdmissionTicketInfoActivity_ViewBinding<T extends AdmissionTicketInfoActivity> implements Unbinder {
    /**
     * Set in the constructor and set to null in unbind; null means the bindings are already
     * cleared.
     */
    protected T target;

    public AdmissionTicketInfoActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // The four title bar ids are the same ones bound for AdmissionTicketActivity, so both
        // screens use the same title bar view ids.
        target.mIvBackCommon = finder.findRequiredViewAsType(source, R.id.iv_back_common, "field 'mIvBackCommon'", ImageView.class);
        target.mTvTitleCommon = finder.findRequiredViewAsType(source, R.id.tv_title_common, "field 'mTvTitleCommon'", TextView.class);
        target.mTvMenuText = finder.findRequiredViewAsType(source, R.id.tv_menu_text, "field 'mTvMenuText'", TextView.class);
        target.mIvMenuCommonTitle = finder.findRequiredViewAsType(source, R.id.iv_menu_common_title, "field 'mIvMenuCommonTitle'", ImageView.class);
        target.mTvMineAdmissionInfoYear = finder.findRequiredViewAsType(source, R.id.tv_mine_admission_info_year, "field 'mTvMineAdmissionInfoYear'", TextView.class);
        target.mEtMineAdmissionInfoId = finder.findRequiredViewAsType(source, R.id.et_mine_admission_info_id, "field 'mEtMineAdmissionInfoId'", EditText.class);
        target.mEtMineAdmissionInfoName = finder.findRequiredViewAsType(source, R.id.et_mine_admission_info_name, "field 'mEtMineAdmissionInfoName'", EditText.class);
        target.mBtnMineAdmissionInfoSure = finder.findRequiredViewAsType(source, R.id.btn_mine_admission_info_sure, "field 'mBtnMineAdmissionInfoSure'", Button.class);
        target.mRlMineAdmissionInfoSelectYear = finder.findRequiredViewAsType(source, R.id.rl_mine_admission_info_select_year, "field 'mRlMineAdmissionInfoSelectYear'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind; AdmissionTicketInfoActivity calls it once, from
        // onDestroy.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvBackCommon = null;
        target.mTvTitleCommon = null;
        target.mTvMenuText = null;
        target.mIvMenuCommonTitle = null;
        target.mTvMineAdmissionInfoYear = null;
        target.mEtMineAdmissionInfoId = null;
        target.mEtMineAdmissionInfoName = null;
        target.mBtnMineAdmissionInfoSure = null;
        target.mRlMineAdmissionInfoSelectYear = null;

        // Dropping the target reference lets the activity be collected even if this binding object
        // is still reachable.
        this.target = null;
    }
}

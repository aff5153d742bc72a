/*
 * Looks up the activity's title, edit toggle, edit status text and commit button by id, stores
 * them in its fields, and sends clicks on the edit toggle and commit button to onViewClicked
 * through debouncing listeners. unbind undoes this by clearing the four fields and both listeners,
 * and may run only once.
 */
package com.zalsaro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;

/**
 * UploadAnswerSheetActivity绑定类
 *
 */
public class UploadAnswerSheetActivity_ViewBinding<T extends UploadAnswerSheetActivity>
        implements Unbinder {
    /**
     * Non-null until unbind; a null value is how a second unbind is caught.
     */
    protected T target;

    /**
     * Kept so unbind can remove the click listeners after the activity's fields are cleared.
     */
    private View editPictureView;
    private View commitView;

    public UploadAnswerSheetActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.tvTitle = finder.findRequiredViewAsType(source,
                R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The description names the field and method for the finder's error if the required view
        // is absent.
        View editPicture = finder.findRequiredView(source,
                R.id.edit_picture, "field 'editPicture' and method 'onViewClicked'");
        target.editPicture = finder.castView(editPicture,
                R.id.edit_picture, "field 'editPicture'", LinearLayout.class);
        editPictureView = editPicture;
        // The clicked view is passed on so onViewClicked can switch on its id.
        editPicture.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tvEditStatus = finder.findRequiredViewAsType(source,
                R.id.tv_edit_status, "field 'tvEditStatus'", TextView.class);
        View commit = finder.findRequiredView(source,
                R.id.commit, "field 'commit' and method 'onViewClicked'");
        target.commit = finder.castView(commit, R.id.commit, "field 'commit'", Button.class);
        commitView = commit;
        commit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tvTitle = null;
        target.editPicture = null;
        target.tvEditStatus = null;
        target.commit = null;

        editPictureView.setOnClickListener(null);
        editPictureView = null;
        commitView.setOnClickListener(null);
        commitView = null;

        this.target = null;
    }
}

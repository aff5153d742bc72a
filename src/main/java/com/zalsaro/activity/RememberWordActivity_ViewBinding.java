/*
 * Binds the back icon, page title, menu icon and view pager of a RememberWordActivity by looking
 * each id up in source through the Finder, and unbind sets those four fields back to null.
 */
package com.zalsaro.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalsaro.R;

public class RememberWordActivity_ViewBinding<T extends RememberWordActivity> implements Unbinder {
    protected T target;

    public RememberWordActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.backImage = finder.findRequiredViewAsType(source, R.id.back_image, "field 'backImage'", ImageView.class);
        target.pageTitle = finder.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
        target.menuImage = finder.findRequiredViewAsType(source, R.id.menu_image, "field 'menuImage'", ImageView.class);
        target.viewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, because target is cleared only
        // after the four fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.backImage = null;
        target.pageTitle = null;
        target.menuImage = null;
        target.viewPager = null;

        this.target = null;
    }
}

/*
 * Connects SeriesCourseActivity's bottom-bar fields to views found in source, and sends clicks on
 * the add-to-cart and cart-entry views to toAddCart and toShopCartEvent. The constructor does all
 * lookups at once. unbind reverses them, clearing the fields and listeners so the activity's views
 * are no longer held.
 */
package com.zalsaro.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalsaro.R;
import com.zalsaro.widget.PriceView;

public class SeriesCourseActivity_ViewBinding<T extends SeriesCourseActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the click listeners set in the constructor.
     */
    private View addCartView;
    private View shopCartView;

    public SeriesCourseActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the text names the field and method
        // in that error.
        view = finder.findRequiredView(source, R.id.tv_add_cart, "field 'mAddCart' and method 'toAddCart'");
        target.mAddCart = view;
        addCartView = view;
        // DebouncingOnClickListener drops a second click that arrives before the next frame, so a
        // quick double tap sends one add-to-cart request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toAddCart();
            }
        });
        target.mBottomPriceView = finder.findRequiredView(source, R.id.rl_price_view, "field 'mBottomPriceView'");
        target.mBottomCartView = finder.findRequiredView(source, R.id.rl_shop_cart_view, "field 'mBottomCartView'");
        target.mBottomOriginPrice = finder.findRequiredViewAsType(source, R.id.pv_origin_price, "field 'mBottomOriginPrice'", PriceView.class);
        target.mBottomPriceTV = finder.findRequiredViewAsType(source, R.id.tv_course_price, "field 'mBottomPriceTV'", TextView.class);
        view = finder.findRequiredView(source, R.id.ll_shop_cart, "method 'toShopCartEvent'");
        shopCartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toShopCartEvent();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAddCart = null;
        target.mBottomPriceView = null;
        target.mBottomCartView = null;
        target.mBottomOriginPrice = null;
        target.mBottomPriceTV = null;

        addCartView.setOnClickListener(null);
        addCartView = null;
        shopCartView.setOnClickListener(null);
        shopCartView = null;

        this.target = null;
    }
}

package com.zalsaro.common;

/**
 * A page of a ViewPager that loads only once it is shown. The subclass sets isPrepared when its
 * views are ready and calls lazyLoad; the pager's visibility hint calls lazyLoad too. lazyLoad
 * loads when all three flags hold and then clears needLoad, so the page loads once until a
 * subclass sets needLoad again.
 */
public class CommonLazyLoadFragment extends CommonFragment {

    /** The subclass's views exist. */
    protected boolean isPrepared = false;
    /** A load is still due. */
    protected boolean needLoad = true;
    /** Starts as Fragment's own hint: true, until a pager says otherwise. */
    protected boolean isVisibleToUser = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected void lazyLoad() {
    }
}

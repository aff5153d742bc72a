package com.zalsaro.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.bean.SelectPicBean;
import com.zalsaro.common.wrapper.AppImageLoader;

import java.util.List;

/**
 * The pictures attached to a re-study application. An item of type 100 is the "add picture" cell,
 * type 200 a picture (a device path or a server name) with its delete mark. The picture, the
 * delete mark and the add cell are child clicks AppllyRepeatActivity handles.
 */
public class PicShowAdapter extends BaseQuickAdapter<SelectPicBean, BaseViewHolder> {

    private static final int TYPE_ADD = 100;

    public PicShowAdapter(List<SelectPicBean> data) {
        super(R.layout.adapter_item_select_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectPicBean item) {
        boolean addCell = item.getItemType() == TYPE_ADD;
        helper.setVisible(R.id.ll_pic_foot, addCell)
                .setVisible(R.id.iv_item_pic, !addCell)
                .setVisible(R.id.iv_delete_select_pic, !addCell);
        if (!addCell) {
            ImageView imageView = (ImageView) helper.getView(R.id.iv_item_pic);
            AppImageLoader.load(helper.itemView.getContext(), imageView, item.getPath());
        }
        helper.addOnClickListener(R.id.iv_item_pic);
        helper.addOnClickListener(R.id.iv_delete_select_pic);
        helper.addOnClickListener(R.id.ll_pic_foot);
    }
}

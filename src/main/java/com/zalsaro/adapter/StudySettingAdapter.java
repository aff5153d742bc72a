package com.zalsaro.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalsaro.R;
import com.zalsaro.bean.SectionBean;
import com.zalsaro.network.JsonObject;

import java.util.List;

/**
 * The study-plan settings: a header row per course group, then one row per course with its name
 * and the number of sections to study each day ("daily_count"), which StudySettingActivity lets
 * the user change. getItemKind tells the two apart: 0 for a course row, 1 for a header.
 */
public class StudySettingAdapter extends BaseSectionQuickAdapter<SectionBean, BaseViewHolder> {

    public StudySettingAdapter(int layoutResId, int sectionHeadResId, List<SectionBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    public int getItemKind(int position) {
        SectionBean section = getItem(position);
        return section != null && section.isHeader ? 1 : 0;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionBean item) {
        helper.setText(R.id.tv_study_setting_head_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionBean item) {
        JsonObject course = item.t;
        helper.setText(R.id.tv_study_setting_item_title, course.getString("title"))
                .setText(R.id.tv_study_setting_item_chapter, "设置每天学习的节数:" + course.getInt("daily_count"));
    }
}

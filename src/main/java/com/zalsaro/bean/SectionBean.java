/*
 * Adapts header titles and JsonObject rows to SectionEntity, the library's row type for sectioned
 * lists.
 */
package com.zalsaro.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.zalsaro.network.JsonObject;

/**
 * 学习设置列表的一行：分组标题或分组中的一项
 */
public class SectionBean extends SectionEntity<JsonObject> {

    /**
     * Builds a header row, passing isHeader on to SectionEntity unchanged.
     */
    public SectionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Builds an item row around one JsonObject.
     */
    public SectionBean(JsonObject item) {
        super(item);
    }
}

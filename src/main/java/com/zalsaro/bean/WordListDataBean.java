/*
 * Holds the downloaded words as a public HS_dict_word list.
 */
package com.zalsaro.bean;

import com.zalsaro.database.HS_dict_word;

import java.util.List;

/**
 * 下载的词库文件：list为词库中的单词
 */
public class WordListDataBean {

    public List<HS_dict_word> list;
}

/*
 * Holds the restored words as a public list of HS_dict_word entries.
 */
package com.zalsaro.bean;

import com.zalsaro.database.HS_dict_word;

import java.util.List;

/**
 * 从服务器恢复的单词学习进度
 */
public class WordData {

    public List<HS_dict_word> data;
}

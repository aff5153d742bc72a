/*
 * LitePal model for one word read from a dictionary file, written through setters and stored
 * through DataSupport's save. It has no getters, so values are read back only through LitePal
 * queries.
 */
package com.zalsaro.entity;

import org.litepal.crud.DataSupport;

/**
 * 词库文件中的一个单词（LitePal表H_Dict_Word）
 */
public class H_Dict_Word extends DataSupport {

    private String name;
    private String symbol;
    private String mean;
    private String source;
    private String story;
    private String dictionary;
    private String remember;
    /**
     * Booleans here, unlike the 0/1 ints of HS_dict_word.
     */
    private boolean killed;
    private boolean marked;
    /**
     * Kept as free text; nothing in this class parses it.
     */
    private String schedual;

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public void setDictionary(String dictionary) {
        this.dictionary = dictionary;
    }

    public void setRemember(String remember) {
        this.remember = remember;
    }

    public void setKilled(boolean killed) {
        this.killed = killed;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setSchedual(String schedual) {
        this.schedual = schedual;
    }
}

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
    private boolean killed;
    private boolean marked;
    private String schedual;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getDictionary() {
        return dictionary;
    }

    public void setDictionary(String dictionary) {
        this.dictionary = dictionary;
    }

    public String getRemember() {
        return remember;
    }

    public void setRemember(String remember) {
        this.remember = remember;
    }

    public boolean isKilled() {
        return killed;
    }

    public void setKilled(boolean killed) {
        this.killed = killed;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public String getSchedual() {
        return schedual;
    }

    public void setSchedual(String schedual) {
        this.schedual = schedual;
    }
}

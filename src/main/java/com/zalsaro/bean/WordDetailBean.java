/*
 * Holds the detail of one word: the word, its phonetic symbol, meaning, audio and image
 * references, and a list of WordOptionBean entries. It has plain getters and setters and is
 * Serializable with a fixed serialVersionUID.
 */
package com.zalsaro.bean;

import java.io.Serializable;
import java.util.List;

public class WordDetailBean implements Serializable {
    private static final long serialVersionUID = -5877022971506207090L;

    private String audio;
    private String image;
    private String word;
    private String symbol;
    private String mean;
    /**
     * Null until setList is called. getList returns the stored list itself, so changes made
     * through it show in this bean.
     */
    private List<WordOptionBean> list;

    public String getAudio() {
        return audio;
    }

    public String getImage() {
        return image;
    }

    public List<WordOptionBean> getList() {
        return list;
    }

    public String getMean() {
        return mean;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getWord() {
        return word;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setList(List<WordOptionBean> list) {
        this.list = list;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setWord(String word) {
        this.word = word;
    }
}

/*
 * LitePal model for a word stored on the device: DataSupport maps each field to a column of its
 * table, and Serializable lets an instance travel in an Intent or Bundle. The same fields also
 * serve as Gson targets when word data is parsed from JSON. The flags are kept as ints, and the
 * view date is kept as text, rather than as boolean or date types.
 */
package com.zalsaro.database;

import com.google.gson.annotations.SerializedName;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 本地单词表（LitePal表HS_dict_word）。killed、viewed、marked为0/1，view_Date为"yyyy-MM-dd"
 */
public class HS_dict_word extends DataSupport implements Serializable {
    /**
     * Row id; for a model that extends DataSupport, LitePal fills it after a save or a query.
     */
    private long id;
    private String word;
    private String mean;
    private String symbol;
    private String repo_id;
    private int sort;
    /**
     * killed, viewed and marked hold 0 or 1 rather than booleans; H_Dict_Word stores the same
     * killed and marked ideas as booleans.
     */
    private int killed;
    private int viewed;
    private int marked;
    /**
     * Gson reads this field from "view_Date" or, if that is absent, from "view_date", and always
     * writes "view_Date". The value is a "yyyy-MM-dd" string, so dates compare correctly as plain
     * text, for example "2019-03-08" < "2019-11-02".
     */
    @SerializedName(value = "view_Date", alternate = {"view_date"})
    private String view_Date;
    private String dictionary;
    /**
     * The remaining text fields have setters only and are read back through LitePal queries or
     * serialization, not through getters.
     */
    private String remember;
    private String schedual;
    private String source;
    private String story;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMean() {
        return mean;
    }

    public void setMean(String mean) {
        this.mean = mean;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getRepo_id() {
        return repo_id;
    }

    public void setRepo_id(String repo_id) {
        this.repo_id = repo_id;
    }

    public int getSort() {
        return sort;
    }

    public int getKilled() {
        return killed;
    }

    public void setKilled(int killed) {
        this.killed = killed;
    }

    public int getViewed() {
        return viewed;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    public int getMarked() {
        return marked;
    }

    public void setMarked(int marked) {
        this.marked = marked;
    }

    public String getView_Date() {
        return view_Date;
    }

    public void setView_Date(String view_Date) {
        this.view_Date = view_Date;
    }

    public void setDictionary(String dictionary) {
        this.dictionary = dictionary;
    }

    public void setRemember(String remember) {
        this.remember = remember;
    }

    public void setSchedual(String schedual) {
        this.schedual = schedual;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStory(String story) {
        this.story = story;
    }
}

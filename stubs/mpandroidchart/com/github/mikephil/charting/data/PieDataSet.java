/*
 * MPAndroidChart v3 (com.github.mikephil.charting.data) plain stand-in: the slices of a pie with
 * their colours (used in turn, repeating when there are fewer colours than slices).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;

    private List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<PieEntry> getValues() {
        return entries;
    }

    public int getColor(int index) {
        if (colors == null || colors.isEmpty()) {
            return Color.GRAY;
        }
        return colors.get(index % colors.size());
    }
}

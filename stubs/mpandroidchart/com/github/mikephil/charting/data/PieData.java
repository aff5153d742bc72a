/*
 * MPAndroidChart v3 (com.github.mikephil.charting.data) plain stand-in: the data of a PieChart.
 */
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}

/*
 * Builds an MPAndroidChart pie from server JSON, with one slice and one color per entry in
 * "data_list", then redraws the chart.
 */
package com.zalsaro.util;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.zalsaro.network.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼状图工具类：data_list 每项一块，name 名称、value 数值、color 颜色（可省）。
 */
public class PieChartManager {

    private final PieChart pieChart;

    public PieChartManager(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    public void setData(JsonObject chartData) {
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // Slices keep the list order, and slice i gets its color from BarChartManager.colorAt for
        // the same item and index.
        List<JsonObject> dataList = chartData.getList("data_list");
        for (int i = 0; i < dataList.size(); i++) {
            JsonObject item = dataList.get(i);
            entries.add(new PieEntry(item.getFloat("value"), item.getString("name")));
            colors.add(BarChartManager.colorAt(item, i));
        }
        // The data set gets an empty label, and the colors set here are used in place of the
        // library defaults.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        pieChart.setData(new PieData(dataSet));
        // invalidate makes the chart redraw with the new data.
        pieChart.invalidate();
    }
}

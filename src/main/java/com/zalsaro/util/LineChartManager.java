/*
 * Feeds server chart JSON to a LineChartView and a legend RecyclerView, using BarChartManager's
 * helpers for reading series and drawing the legend.
 */
package com.zalsaro.util;

import android.support.v7.widget.RecyclerView;

import com.zalsaro.network.JsonObject;
import com.zalsaro.widget.LineChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图工具类：把服务器的图表数据画到 {@link LineChartView}，并在下方列出图例。
 * 数据格式与柱状图相同（见 {@link BarChartManager}）。
 */
public class LineChartManager {

    private final LineChartView lineChartView;
    private final RecyclerView legendView;

    public LineChartManager(LineChartView lineChartView, RecyclerView legendView) {
        this.lineChartView = lineChartView;
        this.legendView = legendView;
    }

    public void setData(JsonObject chartData) {
        List<String> names = new ArrayList<>();
        List<float[]> series = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // The three new lists go to BarChartManager.readSeries, and the same list objects are then
        // passed to the chart and the legend, so names, series and colors stay paired by index.
        BarChartManager.readSeries(chartData, names, series, colors);
        lineChartView.setData(chartData.getStringList("labels"), series, colors);
        BarChartManager.showLegend(legendView, names, colors);
    }
}

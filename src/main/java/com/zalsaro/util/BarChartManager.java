/*
 * Turns chart JSON into three lists that share indexes (a name, a float array and a color for each
 * data_list entry). It feeds the labels and series to BarGraphView and shows the names with their
 * colors in a horizontal RecyclerView legend. Because entry i of every list describes the same
 * group, the bars and the legend items match by position.
 */
package com.zalsaro.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalsaro.network.JsonObject;
import com.zalsaro.widget.BarGraphView;
import com.zalsaro.widget.ChartLegendAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图工具类：把服务器的图表数据画到 {@link BarGraphView}，并在下方列出图例。
 * 数据：labels 为各分类名；data_list 每项一组，name 名称、color 颜色（可省）、values 各分类的数值。
 */
public class BarChartManager {

    /** 数据没给颜色时依次使用的颜色。 */
    private static final int[] PALETTE = {0xFF05C0FD, 0xFFF23030, 0xFFFFA726, 0xFF66BB6A, 0xFFAB47BC, 0xFF8D6E63};

    private final BarGraphView barGraphView;
    private final RecyclerView legendView;

    public BarChartManager(BarGraphView barGraphView, RecyclerView legendView) {
        this.barGraphView = barGraphView;
        this.legendView = legendView;
    }

    /**
     * Each call builds new lists and a new legend adapter, so this class keeps nothing from an
     * earlier call.
     */
    public void setData(JsonObject chartData) {
        List<String> names = new ArrayList<>();
        List<float[]> series = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        readSeries(chartData, names, series, colors);
        barGraphView.setData(chartData.getStringList("labels"), series, colors);
        showLegend(legendView, names, colors);
    }

    /** 读出 data_list 中各组的名称、数值和颜色。 */
    static void readSeries(JsonObject chartData, List<String> names, List<float[]> series, List<Integer> colors) {
        // Entries are read in data_list order, which fixes each group's position in the bars, the
        // legend and the palette.
        List<JsonObject> dataList = chartData.getList("data_list");
        for (int i = 0; i < dataList.size(); i++) {
            JsonObject item = dataList.get(i);
            names.add(item.getString("name"));
            List<String> valueTexts = item.getStringList("values");
            float[] values = new float[valueTexts.size()];
            // Each series is as long as its own values list, not as the labels list, so the two
            // counts can differ.
            for (int j = 0; j < values.length; j++) {
                values[j] = Utils.toFloat(valueTexts.get(j));
            }
            series.add(values);
            colors.add(colorAt(item, i));
        }
    }

    /** 数据项的 color，没有时取调色板中的第 index 个。 */
    static int colorAt(JsonObject item, int index) {
        // A color of 0 counts as missing: the third group without a color gets PALETTE[2], and the
        // seventh wraps round to PALETTE[0], since 6 % 6 = 0.
        int color = item.getColor("color");
        return color != 0 ? color : PALETTE[index % PALETTE.length];
    }

    static void showLegend(RecyclerView legendView, List<String> names, List<Integer> colors) {
        // The layout manager is created only when none is set, so repeated setData calls keep an
        // existing one.
        if (legendView.getLayoutManager() == null) {
            legendView.setLayoutManager(new LinearLayoutManager(legendView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        legendView.setAdapter(new ChartLegendAdapter(names, colors));
    }
}

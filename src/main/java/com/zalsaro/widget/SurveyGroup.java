/*
 * Builds the view of one poll question from a JSON object and reads back which options are
 * checked. getView builds the layout once and caches it. createView adds buttons in the same order
 * as options, so index i of one matches index i of the other, and getResult relies on that
 * pairing. With showMode 0 the buttons are enabled; with any other value they are disabled and
 * each label carries its vote count.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalsaro.network.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票中的一道题：题号和题目（title），下面是选项（options，每项 uid、title、count）。
 * is_double 为真时可多选（复选框），否则单选。showMode 为 0 时可以作答；
 * 其他值只显示结果，每个选项后面是它的票数。
 */
public class SurveyGroup {

    private final Context context;
    private final JsonObject question;
    private final int showMode;
    private final int number;
    private final List<JsonObject> options;
    /**
     * Filled only by createView, with one button per option in list order.
     */
    private final List<CompoundButton> buttons = new ArrayList<>();
    private View view;

    public SurveyGroup(Context context, JsonObject question, int showMode, int number) {
        this.context = context;
        this.question = question;
        this.showMode = showMode;
        this.number = number;
        this.options = question.getList("options");
    }

    public View getView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    /** 所选的选项：{"uid": 题目 uid, "value": 选项 uid，多选时以逗号分开}；一个都没选时为 null。 */
    public JsonObject getResult() {
        // Makes sure the buttons exist, so a result can be read before the view is shown; with
        // nothing checked yet it returns null.
        getView();
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isChecked()) {
                if (value.length() > 0) {
                    value.append(",");
                }
                // Checked uids are joined in option order; for example, options a, b and c with a
                // and c checked give "a,c".
                value.append(options.get(i).getString("uid"));
            }
        }
        if (value.length() == 0) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.put("uid", question.getString("uid"));
        result.put("value", value.toString());
        return result;
    }

    private View createView() {
        int padding = dp(15);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, dp(5));
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        boolean multiple = question.getBoolean("is_double");
        TextView titleView = new TextView(context);
        titleView.setText(number + ". " + question.getString("title") + (multiple ? "（多选）" : ""));
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layout.addView(titleView);

        boolean answerable = showMode == 0;
        // Single-answer questions use a RadioGroup, so checking one button clears the others. A
        // RadioGroup is itself a LinearLayout, so the cast below holds for both kinds.
        ViewGroup optionGroup = multiple ? new LinearLayout(context) : new RadioGroup(context);
        ((LinearLayout) optionGroup).setOrientation(LinearLayout.VERTICAL);
        layout.addView(optionGroup);
        for (int i = 0; i < options.size(); i++) {
            JsonObject option = options.get(i);
            CompoundButton button = multiple ? new CheckBox(context) : new RadioButton(context);
            // RadioGroup tracks its checked child by id, so each button needs a distinct one.
            button.setId(View.generateViewId());
            String text = option.getString("title");
            if (!answerable) {
                text = text + "（" + option.getInt("count") + "票）";
            }
            button.setText(text);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setEnabled(answerable);
            optionGroup.addView(button);
            buttons.add(button);
        }
        return layout;
    }

    private int dp(float value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5 is
        // 22.5, plus 0.5 gives 23.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

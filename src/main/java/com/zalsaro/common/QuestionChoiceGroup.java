/*
 * Each choice becomes one horizontal row in the given container: a 28dp letter circle, then a
 * column that QuestionViewBuilder fills with the choice's blocks. The labels, the rows and a
 * chosen flag per choice are kept in parallel lists, all indexed by choice position. Taps go
 * through choose, which updates the flags, repaints every label and reports the letters.
 * setExerciseMode can switch tapping on or off later, and the two answer-display methods only
 * repaint, never touching the chosen flags.
 */
package com.zalsaro.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsaro.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of a question, one row each, lettered A, B, C… with the choice's blocks beside the
 * letter. In exercise mode a tap chooses: a single-choice question reports the letter at once, a
 * multiple-choice one toggles the row and reports every chosen letter in order (e.g. "AC"). After
 * answering, showRightAnswer marks a right answer and showAnswer marks the right letters green and
 * the wrongly chosen ones red.
 */
public class QuestionChoiceGroup {

    /**
     * Gets the chosen letters in A-to-Z order; in multiple-choice mode this can be an empty string
     * once every row is toggled off.
     */
    public interface MyListener {
        void onChoiceSelected(String answer);
    }

    /**
     * Grey marks an unchosen label and blue a current choice; green and red are used only by the
     * answer-display methods.
     */
    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_CHOSEN = Color.parseColor("#05C0FD");
    private static final int COLOR_RIGHT = Color.parseColor("#4CAF50");
    private static final int COLOR_WRONG = Color.parseColor("#F44336");

    private final Context context;
    private final boolean singleSelect;
    private final MyListener listener;
    private final List<TextView> labels = new ArrayList<TextView>();
    private final List<View> rows = new ArrayList<View>();
    /**
     * Sized to the number of choices; flag i belongs to letterOf(i).
     */
    private final boolean[] chosen;
    private boolean exerciseMode;

    public QuestionChoiceGroup(Context context, LinearLayout container, List<List<Object>> choices,
                               boolean singleSelect, int textSize, MyListener listener, int position,
                               boolean exerciseMode) {
        this.context = context;
        this.singleSelect = singleSelect;
        this.listener = listener;
        this.chosen = new boolean[choices.size()];
        QuestionViewBuilder builder = new QuestionViewBuilder(context, textSize);
        int padding = Utils.dpToPx(context, 8);
        int labelSize = Utils.dpToPx(context, 28);
        for (int i = 0; i < choices.size(); i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(padding, padding, padding, padding);

            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setText(letterOf(i));
            LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(labelSize, labelSize);
            labelLp.rightMargin = padding;
            row.addView(label, labelLp);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            builder.build(content, choices.get(i));
            // Width 0 with weight 1 lets the content take all the row width left after the
            // fixed-size label.
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(index);
                }
            });
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            labels.add(label);
            rows.add(row);
            // Every label starts as a grey ring with a grey letter.
            paint(i, COLOR_NORMAL, false);
        }
        // setOnClickListener has already made each row clickable, so this call is what turns
        // clicking off again when not in exercise mode.
        setExerciseMode(exerciseMode);
    }

    private static String letterOf(int index) {
        // Index 0 gives "A" and 2 gives "C".
        return String.valueOf((char) ('A' + index));
    }

    /**
     * A filled label is a solid disc with a white letter; an unfilled one is a 1dp ring with the
     * letter in the same color.
     */
    private void paint(int index, int color, boolean filled) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setStroke(Utils.dpToPx(context, 1), color);
        background.setColor(filled ? color : Color.TRANSPARENT);
        TextView label = labels.get(index);
        label.setBackgroundDrawable(background);
        label.setTextColor(filled ? Color.WHITE : color);
    }

    private void choose(int index) {
        // Clicks that arrive outside exercise mode change nothing and report nothing.
        if (!exerciseMode) {
            return;
        }
        if (singleSelect) {
            for (int i = 0; i < chosen.length; i++) {
                // Only the tapped row stays set; tapping the already chosen row keeps it chosen
                // and reports the same letter again.
                chosen[i] = i == index;
            }
        } else {
            // For example, with A chosen, tapping C reports "AC", then tapping A reports "C", then
            // tapping C reports "".
            chosen[index] = !chosen[index];
        }
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < chosen.length; i++) {
            // Every label is repainted, not only the tapped one, so in single-choice mode the
            // previous choice loses its fill.
            paint(i, chosen[i] ? COLOR_CHOSEN : COLOR_NORMAL, chosen[i]);
            if (chosen[i]) {
                answer.append(letterOf(i));
            }
        }
        if (listener != null) {
            listener.onChoiceSelected(answer.toString());
        }
    }

    public void setExerciseMode(boolean exerciseMode) {
        this.exerciseMode = exerciseMode;
        for (View row : rows) {
            row.setClickable(exerciseMode);
        }
    }

    /**
     * Only letters found in the answer turn green; the other labels keep whatever look they had.
     * For "BD", B and D are filled green.
     */
    public void showRightAnswer(String answer) {
        for (int i = 0; i < labels.size(); i++) {
            if (answer != null && answer.contains(letterOf(i))) {
                paint(i, COLOR_RIGHT, true);
            }
        }
    }

    public void showAnswer(String selected, List<Object> answerBlocks) {
        // The right letters are the blocks' texts joined together, so blocks "A" and "C" give
        // "AC".
        StringBuilder right = new StringBuilder();
        if (answerBlocks != null) {
            for (Object block : answerBlocks) {
                right.append(block.toString());
            }
        }
        for (int i = 0; i < labels.size(); i++) {
            String letter = letterOf(i);
            // Right takes precedence over chosen. With right "AC" and selected "AB", A and C are
            // green, B is red and D goes back to a grey ring.
            if (right.indexOf(letter) >= 0) {
                paint(i, COLOR_RIGHT, true);
            } else if (selected != null && selected.contains(letter)) {
                paint(i, COLOR_WRONG, true);
            } else {
                paint(i, COLOR_NORMAL, false);
            }
        }
    }
}

/*
 * Checks admission tickets: adding them through a form opened for a result, deleting one after
 * confirming, refusing an incomplete form, and leaving the form right after it is submitted.
 * addTicket is the shared add path: tap add, open the form, accept the year picker's default, type
 * the number and name, submit, wait, and return the form's result to the list. The form sends its
 * request after a delay, so the tests sleep 1200 ms before settling.
 */
package com.zalsaro.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.zalsaro.AppTestBase;
import com.zalsaro.R;
import com.zalsaro.account.Ui;
import com.zalsaro.activity.mine.AdmissionTicketActivity;
import com.zalsaro.activity.mine.AdmissionTicketInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Admission tickets, opened from the Mine tab's item. */
public class TicketTest extends AppTestBase {

    @Before
    @After
    public void startSignedOut() {
        Ui.signOut();
    }

    /** Fills the add form (the year from its picker), submits it and hands the result back. */
    private static void addTicket(Activity list, String number, String name) throws Exception {
        Ui.tap(list, "添加准考证");
        Activity form = Ui.openForResult(list);
        assertTrue(form instanceof AdmissionTicketInfoActivity);
        // The year is set by opening its picker and accepting the preselected value with the
        // positive button.
        click(form.findViewById(R.id.rl_mine_admission_info_select_year));
        ((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.type(form, R.id.et_mine_admission_info_id, number);
        Ui.type(form, R.id.et_mine_admission_info_name, name);
        click(form.findViewById(R.id.btn_mine_admission_info_sure));
        // 1200 ms outlasts the form's delay before sending, and settle then lets the reply arrive
        // and finish the form.
        Thread.sleep(1200);
        settle();
        assertTrue(form.isFinishing());
        // Handing the result back makes the list page show the new ticket.
        Ui.returnResult(list, form);
    }

    @Test
    public void ticketsAreAddedAndDeleted() throws Exception {
        signIn();
        Activity list = Ui.open(AdmissionTicketActivity.class, new Intent());
        // A fresh list has no rows, so no delete button is visible.
        assertFalse(texts(list).contains("删除"));
        addTicket(list, "100011", "张同学");
        addTicket(list, "100022", "李同学");
        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("准考证号：100011", "姓名：张同学", "准考证号：100022", "姓名：李同学")));

        // The number text's parent is that ticket's row, so the delete button found under it
        // belongs to ticket 100011 and not to 100022.
        View first = (View) Ui.find(list, "准考证号：100011").getParent();
        click(first.findViewById(R.id.tv_admission_ticket_delete));
        // Deleting needs the dialog's confirm answer.
        Ui.tap(Ui.dialogView(), "是");
        texts = texts(list);
        assertFalse(texts.toString(), texts.contains("准考证号：100011"));
        assertTrue(texts.toString(), texts.contains("准考证号：100022"));
    }

    @Test
    public void incompleteTicketIsNotSent() throws Exception {
        signIn();
        Activity list = Ui.open(AdmissionTicketActivity.class, new Intent());
        Ui.tap(list, "添加准考证");
        Activity form = Ui.openForResult(list);
        Ui.type(form, R.id.et_mine_admission_info_id, "100033");
        click(form.findViewById(R.id.btn_mine_admission_info_sure));
        // Only the number was typed, leaving the name and year empty, so after the delay the form
        // refuses with a toast.
        Thread.sleep(1200);
        settle();
        assertEquals("请完善信息", Ui.toast());
        // The form stays open so the user can complete it.
        assertFalse(form.isFinishing());
    }

    @Test
    public void leavingRightAfterSubmittingDoesNotCrash() throws Exception {
        signIn();
        // assertNoCrash fails the test if anything thrown during the delayed send escapes, even
        // after the activity is gone.
        assertNoCrash(() -> {
            ActivityController<AdmissionTicketInfoActivity> form = Robolectric.buildActivity(AdmissionTicketInfoActivity.class).setup();
            // tapped without click's settle, which would outwait the second before the form is sent
            form.get().findViewById(R.id.btn_mine_admission_info_sure).performClick();
            // The form is destroyed before its delayed send runs, and the sleep then lets that
            // send fire on a dead activity.
            form.pause().stop().destroy();
            Thread.sleep(1200);
            settle();
        });
    }
}

/*
 * Robolectric tests of two address lists: AddressActivity on route address_list, which adds
 * through CollectorActivity and returns a picked address, and ShippingAddressActivity on route
 * address_manage, which edits the region with a picker dialog. Each test signs in with its own
 * phone number and may add addresses on the server with add() first. The tests then drive the UI
 * through the Ui helpers and check the rows and results. row() and regions() find the views to tap
 * when the same text appears in more than one place.
 */
package com.zalsaro.mine;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalsaro.AppTestBase;
import com.zalsaro.R;
import com.zalsaro.account.Ui;
import com.zalsaro.activity.mine.AddressActivity;
import com.zalsaro.activity.mine.CollectorActivity;
import com.zalsaro.activity.mine.ShippingAddressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lists long enough for every row to be laid out. */
@Config(qualifiers = "h1600dp")
public class AddressTest extends AppTestBase {

    @Before
    @After
    public void startSignedOut() {
        // Running before and after keeps every test starting and ending signed out, whatever the
        // test signed into.
        Ui.signOut();
    }

    private static void add(String name, String tel) throws Exception {
        // The reply must have state 0, or the test fails before any screen opens.
        assertEquals(0, call("address/add", "true_name", name, "user_tel", tel, "region", "上海市浦东新区",
                "address", "世纪大道100号").getInt("state"));
    }

    /** The row of the list that shows text. */
    private static View row(Activity list, String text) {
        // Climbs from the view showing the text until its parent is a ListView or RecyclerView, so
        // the returned view is the whole row. Missing text fails at the null check.
        View view = Ui.find(list, text);
        assertNotNull(text, view);
        while (!(view.getParent() instanceof ListView) && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The region list of the picker (its level tabs above show the same names). */
    private static View regions(View view) {
        // Depth-first search that returns the first ListView found, or null when there is none, so
        // taps go to the list items rather than the same names in the level tabs.
        if (view instanceof ListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = regions(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addressIsAddedThroughTheCollectorFormAndEditedInItsOwn() throws Exception {
        signIn();
        Activity list = Ui.route("address_list", "address/list");
        assertTrue(list instanceof AddressActivity);
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.Arrays.asList("张同学", "北京市海淀区中关村大街1号", "默认地址")));

        Ui.tap(list, "新添");
        // The form is started from the intent the list recorded, not launched on its own.
        Activity form = Ui.start(shadowOf(list).getNextStartedActivity());
        assertTrue(form instanceof CollectorActivity);
        assertTrue(texts(form).toString(), texts(form).containsAll(java.util.Arrays.asList("新增收货地址", "请填写真实的收货信息")));
        Ui.tap(form, "保存");
        // Saving an empty form only shows the toast and keeps the form open.
        assertEquals("请输入正确的信息，输入的信息不能为空", Ui.toast());
        String[][] fields = {{"收货人", "李同学"}, {"手机号", "13900000011"}, {"所在地区", "上海市浦东新区"}, {"详细地址", "世纪大道100号"}};
        for (String[] field : fields) {
            // Each field opens a dialog that is answered with the value and confirmed, in the
            // order of the array.
            Ui.tap(form, field[0]);
            Ui.answerDialog(field[1], "确定");
        }
        assertTrue(texts(form).contains("李同学"));
        Ui.tap(form, "保存");
        assertTrue(form.isFinishing());

        // Resuming the list lets it load again after the form has closed, so the new address
        // shows.
        Ui.resume(list);
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.Arrays.asList("李同学", "上海市浦东新区 世纪大道100号", "设为默认")));

        // its edit menu opens its form filled in; saving changes it instead of adding another
        click(row(list, "李同学").findViewById(R.id.iv_edit_address));
        form = Ui.start(shadowOf(list).getNextStartedActivity());
        assertTrue(texts(form).toString(), texts(form).containsAll(java.util.Arrays.asList("编辑收货地址", "李同学", "13900000011", "上海市浦东新区", "世纪大道100号")));
        Ui.tap(form, "收货人");
        Ui.answerDialog("李老师", "确定");
        Ui.tap(form, "保存");
        assertTrue(form.isFinishing());
        Ui.resume(list);
        // The edit form replaces the entry in place: the new name appears and the old one is gone.
        assertTrue(texts(list).toString(), texts(list).contains("李老师"));
        assertFalse(texts(list).toString(), texts(list).contains("李同学"));
    }

    @Test
    public void defaultIsSetDeletedAndAnAddressPicked() throws Exception {
        Ui.signIn("13800000001");
        add("李同学", "13900000011");
        add("王同学", "13900000012");
        Activity list = Ui.route("address_list", "address/list");
        // The tap is scoped to 王同学's row, so only that row's set-default control is hit.
        Ui.tap(row(list, "王同学"), "设为默认");
        assertTrue(texts(row(list, "王同学")).contains("默认地址"));
        assertTrue(texts(row(list, "李同学")).contains("设为默认"));

        click(row(list, "李同学").findViewById(R.id.iv_delete_address));
        // Deleting on this list asks first and needs the confirm answer.
        Ui.tap(Ui.dialogView(), "是");
        assertFalse(texts(list).toString(), texts(list).contains("李同学"));

        Ui.tap(list, "王同学");
        // Tapping a row returns result code 9, with the receiver as name and phone joined by a
        // space plus a non-empty address_id, and closes the list.
        assertEquals(9, shadowOf(list).getResultCode());
        assertEquals("王同学 13900000012", shadowOf(list).getResultIntent().getStringExtra("receiver"));
        assertTrue(shadowOf(list).getResultIntent().getStringExtra("address_id").length() > 0);
        assertTrue(list.isFinishing());
    }

    @Test
    public void emptyAndSignedOutListsSaySo() throws Exception {
        Ui.signIn("13800000002");
        Activity list = Ui.route("address_list", "address/list");
        // Account 13800000002 is expected to have no addresses, so the empty text shows.
        assertTrue(texts(list).toString(), texts(list).contains("没有收货地址，请添加收货地址！"));
        Ui.signOut();
        Ui.route("address_manage", "user/addressList");
        // While signed out the managed list only gives the login toast.
        assertEquals("请先登录", Ui.toast());
    }

    @Test
    public void shippingAddressesSetDefaultAndDelete() throws Exception {
        Ui.signIn("13800000000");
        add("赵同学", "13900000013");
        add("钱同学", "13900000014");
        Activity list = Ui.route("address_manage", "user/addressList");
        assertTrue(list instanceof ShippingAddressActivity);
        // Account 13800000000 already holds 张同学, so the two added addresses join it.
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.Arrays.asList("张同学", "赵同学", "钱同学", "收货地址管理")));

        click(row(list, "钱同学").findViewById(R.id.tv_address_is_default));
        assertTrue(texts(row(list, "钱同学")).contains("默认地址"));
        assertTrue(texts(row(list, "张同学")).contains("设为默认"));

        // On this list, deleting needs no confirm dialog.
        click(row(list, "赵同学").findViewById(R.id.tv_address_delete));
        List<String> texts = texts(list);
        assertFalse(texts.toString(), texts.contains("赵同学"));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("张同学", "钱同学")));

        // Opening the list again checks that the server kept the new default and the deletion.
        Activity again = Ui.route("address_manage", "user/addressList");
        assertTrue(texts(row(again, "钱同学")).contains("默认地址"));
        assertFalse(texts(again).contains("赵同学"));

        // editing picks the region level by level from the server until a level has no children
        click(row(again, "钱同学").findViewById(R.id.tv_address_edit));
        Dialog picker = Ui.dialog();
        assertTrue(texts(Ui.dialogView()).toString(), texts(Ui.dialogView()).containsAll(java.util.Arrays.asList("北京市", "上海市")));
        // The name is tapped twice because the first and second levels both hold an entry with it;
        // the dialog closes after a level with no children.
        Ui.tap(regions(Ui.dialogView()), "上海市");
        Ui.tap(regions(Ui.dialogView()), "上海市");
        assertTrue(texts(Ui.dialogView()).toString(), texts(Ui.dialogView()).contains("浦东新区"));
        Ui.tap(regions(Ui.dialogView()), "浦东新区");
        assertFalse(picker.isShowing());
    }
}

/*
 * Checks the cart screen from route cart with URL cart/list. cartWith signs in a given phone
 * number and adds each item through cart/add before opening the screen. Each test passes its own
 * number, so its cart starts from its own state on the server. Rows are fetched with row, which
 * scrolls to the index first, and confirm dialogs are read and accepted through the most recent
 * dialog. Totals are read by id from the window's decor view.
 */
package com.zalsaro.shop;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.AppTestBase;
import com.zalsaro.account.Ui;
import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.activity.PayCourseActivity;
import com.zalsaro.activity.course.ShopCartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cart (route cart): its list and total, quantities, delete, checkout, and its empty and signed-out states. */
public class ShopCartTest extends AppTestBase {

    /** The cart of a sample user, after a detail page's "加入购物车" (cart/add) for each of the goods. */
    private static ShopCartActivity cartWith(String phone, String... goods) throws InterruptedException {
        // A separate phone number per test keeps one test's cart contents out of another's totals.
        Ui.signIn(phone);
        for (String id : goods) {
            call("cart/add", "goods_id", id);
        }
        return (ShopCartActivity) openRoute("cart", "cart/list");
    }

    /** Row index of the cart list, scrolled into view as the user would. */
    private static View row(ShopCartActivity cart, int index) throws InterruptedException {
        ListView list = cart.findViewById(R.id.list);
        list.setSelection(index);
        settle();
        // getChildAt counts from the first visible row, so the index is shifted by the first
        // visible position; with index 3 and row 1 first visible, child 2 is returned.
        return list.getChildAt(index - list.getFirstVisiblePosition());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        // Reads the dialog shown most recently, so it must run right after the click that opens
        // that dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    private static void confirm() throws InterruptedException {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
    }

    @Test
    public void listsTheCartWithItsTotal() throws Exception {
        ShopCartActivity cart = cartWith("13800000000", "c1", "g1");
        assertEquals("2025考研政治全程班", text(row(cart, 0), R.id.tv_course_name));
        assertEquals("考研英语真题解析（2005-2024）", text(row(cart, 1), R.id.tv_course_name));
        // c1 at ¥398 plus g1 at ¥68 gives 合计：￥466.0; 398 is the price the order page shows for c1.
        assertEquals("合计：￥466.0", text(cart.getWindow().getDecorView(), R.id.tv_goods_total_price));
        assertTrue(cart.findViewById(R.id.btn_charge_button).isEnabled());
    }

    @Test
    public void quantityAndDeleteAreKeptByTheServer() throws Exception {
        ShopCartActivity cart = cartWith("13800000001", "c2");
        // Reducing below quantity 1 is refused with a dialog, and the item stays in the cart.
        click(row(cart, 0).findViewById(R.id.tv_reduce_view));
        assertEquals("数量已经是1了，再减就没有了哦！", dialogMessage());

        click(row(cart, 0).findViewById(R.id.tv_add_view));
        // After adding, the quantity reads 2 and c2's ¥198 is counted twice: 2 × 198 = 396.
        assertEquals("2", text(row(cart, 0), R.id.tv_num_view));
        assertEquals("合计：￥396.0", text(cart.getWindow().getDecorView(), R.id.tv_goods_total_price));
        // A newly opened cart reads from the server, which proves the quantity was saved there and
        // not only on screen.
        ShopCartActivity reopened = (ShopCartActivity) openRoute("cart", "cart/list");
        assertEquals("2", text(row(reopened, 0), R.id.tv_num_view));

        click(row(reopened, 0).findViewById(R.id.ll_delete_view));
        assertEquals("确定要删除吗？", dialogMessage());
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // With its only item deleted the adapter is empty, the empty text shows and checkout is
        // disabled.
        assertEquals(0, ((ListView) reopened.findViewById(R.id.list)).getAdapter().getCount());
        assertTrue(texts(reopened).contains("购物车没有商品，快去选购吧！"));
        assertFalse(reopened.findViewById(R.id.btn_charge_button).isEnabled());
    }

    @Test
    public void checkoutOrdersTheCheckedItems() throws Exception {
        ShopCartActivity cart = cartWith("13800000002", "c1", "c2", "g1");
        // Unchecking the course c1 leaves c2 and g1 in the total and the order.
        click(row(cart, 0).findViewById(R.id.rl_check_goods));
        // All three items come to 398 + 198 + 68 = 664, and unchecking c1 leaves 198 + 68 = 266.
        assertEquals("合计：￥266.0", text(cart.getWindow().getDecorView(), R.id.tv_goods_total_price));
        click(cart.findViewById(R.id.btn_charge_button));
        assertEquals("确定去支付吗？", dialogMessage());
        confirm();
        Activity pay = next(cart);
        assertTrue(pay instanceof PayCourseActivity);
        // The pay page joins the checked items' names with 、 into one title.
        assertEquals("考研英语一核心词汇精讲、考研英语真题解析（2005-2024）",
                ((TextView) pay.findViewById(R.id.tv_buyCourse_name)).getText().toString());
        assertEquals("¥266", ((TextView) pay.findViewById(R.id.tv_goods_price)).getText().toString());
    }

    @Test
    public void signedOutCartIsEmpty() throws Exception {
        if (HSApplication.isLoggedIn()) {
            HSApplication.clearCurrentUser();
        }
        ShopCartActivity cart = (ShopCartActivity) openRoute("cart", "cart/list");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Signed out, the total reads ￥0 with no decimal, unlike the ￥466.0 form shown for a
        // filled cart.
        assertEquals("合计：￥0", text(cart.getWindow().getDecorView(), R.id.tv_goods_total_price));
        assertFalse(cart.findViewById(R.id.btn_charge_button).isEnabled());
    }
}

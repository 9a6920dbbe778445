/*
 * Tests the recharge screen against a mock server whose single handler picks a reply by what the
 * request body contains. An order request (type=3) gets a signed order, a request with userid=
 * gets a balance of 100, and everything else gets the CENTER listing with the current payType.
 * Setting down makes every reply null. Bodies are logged for later checks, and the test registers
 * itself on EventBus to collect pay results. Tests open the center either through the account
 * screen's recharge button or through AccountManager.openRecharge for a result.
 */
package com.pb.book.common.paycenter;

import static com.pb.book.ScreenSteps.nextStarted;
import static com.pb.book.ScreenSteps.run;
import static com.pb.book.ScreenSteps.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pb.book.MGWebshellActivity;
import com.pb.book.R;
import com.pb.book.account.AccountManager;
import com.pb.book.common.pay.PayResultEvent;
import com.pb.book.personalcenter.MineAccountActivity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {

    /**
     * A format template whose %d takes payType, so one listing serves both pay methods. price_id
     * p2 preselects the 30 amount, and the user egold of 0 differs from the 100 that the balance
     * reply gives.
     */
    private static final String CENTER = "{\"user_info\":{\"userid\":\"42\",\"egold\":\"0\",\"coupon\":\"0\"},"
            + "\"price_id\":\"p2\",\"pay_type\":%d,\"egold\":{\"list\":[{\"id\":\"p1\",\"title\":\"600 beans\",\"money\":\"6\"},"
            + "{\"id\":\"p2\",\"title\":\"3000 beans\",\"money\":\"30\"}]},\"vip\":{\"list\":[{\"id\":\"v1\",\"title\":\"VIP\",\"money\":\"25\"}]},"
            + "\"warm_prompt\":[\"Beans never expire\"]}";

    private MockWebServer server;
    private final List<String> bodies = new ArrayList<>();
    private final List<PayResultEvent> results = new ArrayList<>();
    /**
     * Defaults to 3; the second test sets it to 1 before the center opens.
     */
    private int payType = 3;
    private boolean down;

    public void onEvent(PayResultEvent event) {
        results.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = serve((request, body) -> {
            bodies.add(body);
            if (down) return null;
            // This check runs before the userid= check, so a body holding both gets the order
            // reply. A body with pay_type=3 also matches this check.
            if (body.contains("type=3")) return "{\"app_id\":\"2021\",\"method\":\"alipay.trade.app.pay\",\"sign\":\"s\"}";
            if (body.contains("userid=")) return "{\"userid\":\"42\",\"egold\":100,\"coupon\":0}";
            return String.format(CENTER, payType);
        });
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    /**
     * Registers a package with Robolectric's package manager, so code that looks it up finds it
     * installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps "recharge" on the user's account screen and opens the pay center it starts. */
    private PayCenterActivity openFromAccount() throws InterruptedException {
        MineAccountActivity account = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
        // Sleeps 600 ms before tapping, as the other screen tests do before their first button
        // click.
        Thread.sleep(600);
        account.findViewById(R.id.btn_mine_account_recharge).performClick();
        Intent intent = shadowOf(account).getNextStartedActivity();
        PayCenterActivity center = Robolectric.buildActivity(PayCenterActivity.class, intent).setup().get();
        run();
        return center;
    }

    @Test
    public void anAlipayRechargePostsTheChosenAmountAndReportsTheBillingAnswer() throws Exception {
        install("com.eg.android.AlipayGphone");
        PayCenterActivity center = openFromAccount();

        assertEquals("42", ((TextView) center.findViewById(R.id.pay_center_tv_user_id)).getText().toString());
        // The two amount entries plus the one VIP entry give three children.
        assertEquals(3, ((PayCenterMoneyView) center.findViewById(R.id.pay_center_view)).getChildCount());
        assertTrue(((TextView) center.findViewById(R.id.pay_center_tv_tips)).getText().toString().contains("Beans never expire"));
        assertTrue(((CheckBox) center.findViewById(R.id.pay_center_pay_method_cb_ali)).isChecked());
        TextView charge = center.findViewById(R.id.pay_center_btn_charge);
        // The button shows the money of the preselected p2 entry.
        assertEquals("30", charge.getText().toString());

        charge.performClick();
        run();

        // The last logged body is the order that the charge tap posted.
        String order = bodies.get(bodies.size() - 1);
        assertTrue(order, order.contains("id=p2") && order.contains("pay_type=3") && order.contains("type=3"));
        assertEquals(1, results.size());
        assertEquals(PayResultEvent.PayResult.FAIL, results.get(0).result);
        // The test expects exactly one FAIL result, carrying the error code "6001", after the
        // order reply.
        assertEquals("6001", results.get(0).errorCode);
    }

    @Test
    public void aWechatRechargeOpensTheRechargePageWithTheChosenAmount() throws Exception {
        payType = 1;
        // The started web page's URL must begin with this property's value and carry the chosen id
        // and pay type.
        System.setProperty("h5.recharge", "http://pay.test/recharge");
        install("com.tencent.mm");
        PayCenterActivity center = openFromAccount();
        assertTrue(((CheckBox) center.findViewById(R.id.pay_center_pay_method_cb_wx)).isChecked());

        center.findViewById(R.id.pay_center_btn_charge).performClick();

        String url = nextStarted(MGWebshellActivity.class).getStringExtra(MGWebshellActivity.EXTRA_URL);
        assertTrue(url, url.startsWith("http://pay.test/recharge?") && url.contains("id=p2") && url.contains("pay_type=1"));
    }

    @Test
    public void aCenterOpenedForAResultAnswersOkOnceTheBalanceHasChanged() throws Exception {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the center for a result from a plain activity, not from the account screen.
        AccountManager.getInstance().openRecharge(reader, 3);
        Intent intent = shadowOf(reader).getNextStartedActivity();
        ActivityController<PayCenterActivity> controller = Robolectric.buildActivity(PayCenterActivity.class, intent).setup();
        run();

        // Walks the center through leaving and coming back. On return the test expects it to
        // finish with RESULT_OK, since the balance reply now gives 100 against the listing's 0.
        controller.pause().stop().restart().start().resume();
        run();

        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void theCenterClosesWhenItsAmountsCannotBeHad() throws Exception {
        // Every reply is null, so the center gets no amounts, and the test expects it to be
        // finishing right after it opens.
        down = true;
        assertTrue(openFromAccount().isFinishing());
    }
}

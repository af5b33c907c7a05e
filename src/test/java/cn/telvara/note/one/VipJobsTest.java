/*
 * Robolectric tests of the VIP flows, driven from MainActivity's My tab against the StubServer
 * that TestApp.Rule(true) starts before each test: the scripts the VIP page receives, claiming the
 * coupon, WeChat and Alipay orders for a signed-in user and a guest, the pay page's handling of
 * the result, and MainActivity's polling of the order state. The helpers capture scripts by
 * stepping the main looper one task at a time, record order-state queries by swapping the
 * activity's API service for a reflective proxy, and advance the fake clock while sleeping briefly
 * so that server replies from other threads can arrive.
 */
package cn.telvara.note.one;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.telririx.bklib.activity.BaseActivity;
import com.telririx.bklib.bean.OrderStateBean;
import com.telririx.bklib.bean.UserBean;
import com.telririx.bklib.http.ApiAskService;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.utils.UserContact;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Response;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.telvara.note.one.Activity.LoginActivity;
import cn.telvara.note.one.Activity.VipActivity;
import cn.telvara.note.one.Activity.VipWebViewActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VIP page (plans, coupon, user, reviews; claiming the coupon) and buying VIP (order, pay page,
 * confirming the payment, MainActivity's polling of the order state).
 */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {

    /**
     * Before each test the rule builds a fresh DaoManager and starts the host whose server the
     * tests read. After each test it stops the host and resets DaoManager.
     */
    @Rule
    public final TestApp.Rule app = new TestApp.Rule(true);

    private static final String VIP_HTML = "file:///android_asset/vip.html";
    private static final String PAY_STATUS = "http://pay.example/pages/paystatus/paystatus";

    /**
     * The first openVip call in a test sets this, and later calls reuse it, so the My tab is
     * clicked only once per test.
     */
    private MainActivity main;


    @Test
    public void vipPageGetsServerDataAndRemembersClaimedCoupon() throws Exception {
        // vipDays 0 puts vipEndTime at the current second, and the setUserInfo check below expects
        // isUserVip 0 for that user.
        TestApp.signIn("u_vip", 0);
        VipActivity vip = openVip(R.id.beVip);
        WebView web = vip.findViewById(R.id.webVip);
        assertEquals(VIP_HTML, shadowOf(web).getLastLoadedUrl());
        List<String> js = pageLoaded(web);
        // The plans arrive in the order the server lists them, from id 106 down to id 101.
        assertEquals("javascript:VIP.setVipLists('[{\"id\":106,\"price\":98},{\"id\":103,\"price\":68},"
                + "{\"id\":102,\"price\":45},{\"id\":101,\"price\":18}]');", call(js, "setVipLists"));
        // the My tab offers the monthly plan, the last one
        assertEquals("每月只需18元解锁更多会员权益", ((TextView) main.findViewById(R.id.vipDetail)).getText().toString());
        assertEquals(coupon(0), call(js, "setCouponInfo"));
        assertEquals("javascript:VIP.setUserInfo('{\"id\":7,\"avatarUrl\":\"\",\"nickname\":\"测试用户\",\"userType\":0,"
                + "\"isUserVip\":0}');", call(js, "setUserInfo"));
        String reviews = call(js, "setCommentsLists");
        // Cutting from the first '[' to the last ']' isolates the reviews array, so the test can
        // check its count and the first nickname without matching the exact text.
        JsonArray list = new Gson().fromJson(reviews.substring(reviews.indexOf('['), reviews.lastIndexOf(']') + 1), JsonArray.class);
        assertEquals(3, list.size());
        assertEquals("小林", list.get(0).getAsJsonObject().get("nickname").getAsString());
        // On a first visit no claim script is sent; call returns null when no collected script
        // matches.
        assertNull(call(js, "setIsObtainCoupon"));

        // the page's 领取 button
        vip.executeCallback("COUPONGET", "{\"id\":501}");
        // The claim goes through the server. await runs the main looper until the page receives a
        // setIsObtainCoupon script.
        TestApp.await("coupon marked received", () -> shadowOf(web).getLastEvaluatedJavascript().startsWith("javascript:VIP.setIsObtainCoupon"));
        // singletonMap equality means the only claim recorded has couponId 501 as its single
        // parameter.
        assertEquals(Collections.singletonList(Collections.singletonMap("couponId", "501")), app.host.server.couponClaims);
        // The claim script carries the same coupon JSON as setCouponInfo, except that isReceive is
        // 1.
        assertEquals(coupon(1).replace("setCouponInfo", "setIsObtainCoupon"), shadowOf(web).getLastEvaluatedJavascript());

        // a later visit after a restart: only the stored claim is left
        UserContact.userCouponListBean = null;
        // This visit comes through tvVip on the same MainActivity. The page now gets isReceive 1
        // and a setIsObtainCoupon() call with no argument.
        js = pageLoaded(openVip(R.id.tvVip).findViewById(R.id.webVip));
        assertEquals(coupon(1), call(js, "setCouponInfo"));
        assertEquals("javascript:VIP.setIsObtainCoupon()", call(js, "setIsObtainCoupon"));
    }

    @Test
    public void buyVipByWeChatAsksOrderStateAndPollingStops() throws Exception {
        TestApp.signIn("u_buy", 0);
        VipActivity vip = openVip(R.id.tvVip);
        pageLoaded(vip.findViewById(R.id.webVip));
        // The test buys plan 101 at price 18 and chooses WeChat; buy returns the intent for the
        // pay page that the sheet opens.
        Intent page = buy(vip, 101, 18, R.id.WXPay);
        StubServer.Order order = onlyOrder();
        // A signed-in user's order number starts with U; the guest test expects T.
        assertTrue(order.no.startsWith("U"));
        // The assertion expects a Double, so the recorded parameter holds the plan id as a
        // floating-point number.
        assertEquals(101.0, order.params.get("keyId"));
        assertEquals("1", order.params.get("type"));
        assertEquals("记事本①", order.params.get("source"));
        assertEquals("WX", order.payWay);
        // For WeChat, the payWay extra wraps the server's pay address, URL-encoded, as the payUrl
        // parameter of the WeChat pay page. The Alipay test expects the bare address.
        assertEquals("http://m.app.paypage.example/pages/wxpay/wxpay?payUrl="
                + URLEncoder.encode(app.host.server.baseUrl() + "pay?no=" + order.no, "UTF-8"), page.getStringExtra("payWay"));
        assertEquals("WX", page.getStringExtra("payType"));
        assertEquals(order.no, page.getStringExtra("orderId"));

        // Keeping the controller after setup() lets the test pause, stop and resume the pay
        // activity later.
        ActivityController<VipWebViewActivity> controller = Robolectric.buildActivity(VipWebViewActivity.class, page).setup();
        VipWebViewActivity pay = controller.get();
        WebView payWeb = pay.findViewById(R.id.payWeb);
        assertEquals(page.getStringExtra("payWay"), shadowOf(payWeb).getLastLoadedUrl());
        // the user steps away and back before choosing WeChat; the pay page then hands over to WeChat
        controller.pause().resume();
        // A true result means the pay page handled the weixin: link itself, and the activity it
        // then starts carries that URI as its data.
        assertTrue(shadowOf(payWeb).getWebViewClient().shouldOverrideUrlLoading(payWeb, request("weixin://wap/pay?prepayid=wx1")));
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=wx1"), shadowOf(pay).getNextStartedActivity().getData());
        // Recording starts here, so every order-state query MainActivity makes after this point
        // lands in polls.
        List<Long> polls = orderStateQueries(main);
        // The pay page comes back from WeChat through stop and restart, and that brings up the
        // popup asking whether payment is complete.
        controller.pause().stop().restart().start().resume();
        assertEquals("确认支付是否已完成？", popupText(pay, ConfirmPopupView.TAG_CONTENT));
        assertEquals("支付已完成", popupText(pay, ConfirmPopupView.TAG_CONFIRM));
        // Passing null text only clicks confirm. No status was set on the order, so the page
        // closes with the not-completed toast.
        TestApp.confirm(pay, null);
        TestApp.await("pay page closed", pay::isFinishing);
        assertEquals("支付未完成", TestApp.toast());

        // MainActivity asks again after 3, 8 and 18 s, then stops
        passTime(120000, () -> polls.size() == 4);
        // Another 45 s without a fifth query shows that the polling stopped.
        passTime(45000, () -> polls.size() > 4);
        assertEquals(4, polls.size());
        long[] waits = {3000, 8000, 18000};
        // passTime steps one second at a time, so a gap can exceed its wait; only the lower bound
        // is checked.
        for (int i = 0; i < waits.length; i++) {
            assertTrue("wait " + i, polls.get(i + 1) - polls.get(i) >= waits[i]);
        }
    }

    @Test
    public void guestClaimsAndBuysUnderDeviceId() throws Exception {
        // There is no signIn in this test, so the app treats the user as a guest and sends
        // setUserInfo('null').
        VipActivity vip = openVip(R.id.beVip);
        WebView web = vip.findViewById(R.id.webVip);
        assertEquals("javascript:VIP.setUserInfo('null');", call(pageLoaded(web), "setUserInfo"));
        // The device id kept in shared preferences identifies the guest on claims and orders.
        String device = SharedUtils.getUserID(app.host.app);

        vip.executeCallback("COUPONGET", "{\"id\":501}");
        TestApp.await("coupon marked received", () -> shadowOf(web).getLastEvaluatedJavascript().startsWith("javascript:VIP.setIsObtainCoupon"));
        // A guest claim carries appCode, couponId and the device id as codeId.
        Map<String, Object> claim = app.host.server.couponClaims.get(0);
        assertEquals("todo_one", claim.get("appCode"));
        assertEquals("501", claim.get("couponId"));
        assertEquals(device, claim.get("codeId"));

        // the year plan by Alipay: a guest order carrying the device id and the claimed coupon
        Intent page = buy(vip, 106, 98, R.id.AliPay);
        StubServer.Order order = onlyOrder();
        // Guest order numbers start with T.
        assertTrue(order.no.startsWith("T"));
        assertEquals(device, order.params.get("codeId"));
        assertEquals(106.0, order.params.get("keyId"));
        assertEquals("ALI", order.payWay);
        // The order carries the coupon claimed above as couponId 501.
        assertEquals(501, order.couponId);
        // For Alipay, the payWay extra is the server's pay address itself, with no wrapping page.
        assertEquals(app.host.server.baseUrl() + "pay?no=" + order.no, page.getStringExtra("payWay"));
        assertEquals("ALI", page.getStringExtra("payType"));

        // the pay page ends on the pay-status page: the guest order's state, unpaid
        VipWebViewActivity pay = Robolectric.buildActivity(VipWebViewActivity.class, page).setup().get();
        WebView payWeb = pay.findViewById(R.id.payWeb);
        // Finishing on the pay-status URL, with the order number as id, makes the pay page query
        // that order's state.
        shadowOf(payWeb).getWebViewClient().onPageFinished(payWeb, PAY_STATUS + "?id=" + order.no);
        TestApp.await("pay page closed", pay::isFinishing);
        assertEquals("支付未完成", TestApp.toast());

        // paid: a guest has no account to hold the VIP, so it is asked to bind one
        order.status = 1;
        List<Long> polls = orderStateQueries(main);
        VipWebViewActivity paid = Robolectric.buildActivity(VipWebViewActivity.class, page).setup().get();
        WebView paidWeb = paid.findViewById(R.id.payWeb);
        shadowOf(paidWeb).getWebViewClient().onPageFinished(paidWeb, PAY_STATUS + "?id=" + order.no);
        // await drives the looper until the pay page's confirm popup appears.
        TestApp.await("bind asked", () -> TestApp.popupShown(paid));
        assertEquals("去绑定", popupText(paid, ConfirmPopupView.TAG_CONFIRM));
        TestApp.confirm(paid, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        // MainActivity's polling reads the paid state and stops
        passTime(30000, () -> false);
        int asked = polls.size();
        assertTrue(asked > 0);
        // No further query in the next 45 s shows that the paid state stopped the polling.
        passTime(45000, () -> polls.size() > asked);
        assertEquals(asked, polls.size());

        // a paid reply that also carries a VIP record: with no user to hold it, the guest is asked to bind
        Response<OrderStateBean> withVip = Response.success(new Gson().fromJson(
                "{\"stateCode\":0,\"data\":{\"status\":1,\"type\":1,\"userVip\":{\"vipEndTime\":4102444800}}}", OrderStateBean.class));
        // The reply goes straight to onSuccess on MainActivity and on a fresh pay page, with no
        // network call. idle then lets the pay page show its popup.
        main.onSuccess(withVip, 0);
        VipWebViewActivity again = Robolectric.buildActivity(VipWebViewActivity.class, page).setup().get();
        again.onSuccess(withVip, 0);
        TestApp.idle();
        assertEquals("去绑定", popupText(again, ConfirmPopupView.TAG_CONFIRM));
        // userBean stays null, so neither handler built a user from the VIP record.
        assertNull(UserContact.userBean);
    }

    @Test
    public void paidOrderMakesUserVipAndPollingEnds() throws Exception {
        TestApp.signIn("u_paid", 0);
        VipActivity vip = openVip(R.id.beVip);
        pageLoaded(vip.findViewById(R.id.webVip));
        Intent page = buy(vip, 106, 98, R.id.AliPay);
        StubServer.Order order = onlyOrder();
        // The order is marked paid before the pay page opens, so the first state query already
        // sees it as paid.
        order.status = 1;
        List<Long> polls = orderStateQueries(main);

        VipWebViewActivity pay = Robolectric.buildActivity(VipWebViewActivity.class, page).setup().get();
        WebView payWeb = pay.findViewById(R.id.payWeb);
        shadowOf(payWeb).getWebViewClient().onPageFinished(payWeb, PAY_STATUS + "?id=" + order.no);
        TestApp.await("pay page closed", pay::isFinishing);
        // yearOn is now plus 364 days (31,449,600 s); buying plan 106 must push vipEndTime past
        // it.
        long yearOn = System.currentTimeMillis() / 1000 + 364 * 86400L;
        assertTrue(UserContact.userBean.getUserVip().getVipEndTime() > yearOn);
        // await keeps running the looper until the user info saved in preferences shows the same
        // longer VIP.
        TestApp.await("VIP stored", () -> new Gson().fromJson(SharedUtils.getUserInfo(app.host.app), UserBean.class)
                .getUserVip().getVipEndTime() > yearOn);
        // With the order already paid, no second query follows within 45 s.
        passTime(45000, () -> polls.size() > 1);
        assertEquals(1, polls.size());
        assertNotEquals("支付未完成", TestApp.toast());
    }

    /** The VIP page from the My tab (beVip or tvVip), once the start has fetched plans, coupon and reviews. */
    private VipActivity openVip(int entry) throws Exception {
        // The VIP page reads plans, coupon and reviews from UserContact. The first call therefore
        // launches MainActivity and waits until all three are set.
        if (main == null) {
            main = (MainActivity) app.host.launch();
            TestApp.await("start data", () -> UserContact.listVips != null && UserContact.couponInfoBean != null
                    && UserContact.evaList != null);
            TestApp.click(main, R.id.btnMy);
        }
        // Clearing earlier starts makes getNextStartedActivity return the activity that this click
        // starts.
        shadowOf(main).clearNextStartedActivities();
        TestApp.click(main, entry);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
        // The shadow only records the start, so the intent is replayed through Robolectric to
        // build the VIP activity.
        return Robolectric.buildActivity(VipActivity.class, intent).setup().get();
    }

    /** The page finishes loading; returns every script the app then hands it (the shadow keeps only the last). */
    private static List<String> pageLoaded(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, VIP_HTML);
        List<String> js = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Only tasks due within 500 ms of fake time are run, and at most 200 of them, so a task
        // that keeps rescheduling cannot loop forever.
        long until = SystemClock.uptimeMillis() + 500;
        for (int i = 0; i < 200; i++) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            // A next time of 0 means the queue is empty; a task due later than the window is left
            // for the caller.
            if (next == 0 || next > until) {
                break;
            }
            String last = shadowOf(web).getLastEvaluatedJavascript();
            looper.runOneTask();
            // Each task adds at most one script; if a task evaluates several, only the last one is
            // captured.
            if (shadowOf(web).getLastEvaluatedJavascript() != last) {
                js.add(shadowOf(web).getLastEvaluatedJavascript());
            }
        }
        return js;
    }

    /** The last script calling VIP.fn, or null. */
    private static String call(List<String> js, String fn) {
        String found = null;
        for (String s : js) {
            // The '(' after the name keeps one function's name from matching a longer one, and the
            // loop overwrites found, so the last match wins.
            if (s.startsWith("javascript:VIP." + fn + "(")) {
                found = s;
            }
        }
        return found;
    }

    /**
     * isReceive 0 gives the script sent before a claim, and 1 gives the script sent after it.
     */
    private static String coupon(int isReceive) {
        return "javascript:VIP.setCouponInfo('{\"id\":501,\"faceVal\":10.0,\"fullVal\":48.0,\"vaildTime\":\"2099-12-31\","
                + "\"isReceive\":" + isReceive + "}');";
    }

    /** The page's 立即开通 on a plan, then a pay way in the sheet; returns the pay page it opens. */
    private static Intent buy(VipActivity vip, long id, int price, int payWay) throws Exception {
        // The plan JSON is itself a string value under the key vip, so Gson escapes its quotes in
        // the callback payload.
        vip.executeCallback("PAY", new Gson().toJson(Collections.singletonMap("vip", "{\"id\":" + id + ",\"price\":" + price + "}")));
        TestApp.click(vip, payWay);
        // The pay page starts after the order request returns. peek waits without consuming the
        // start, so getNextStartedActivity can still take it.
        TestApp.await("pay page opened", () -> shadowOf(vip).peekNextStartedActivity() != null);
        Intent page = shadowOf(vip).getNextStartedActivity();
        assertEquals(VipWebViewActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    private StubServer.Order onlyOrder() {
        // The test fails unless the server holds exactly one order, so the returned order is the
        // one this test placed.
        assertEquals(1, app.host.server.orders.size());
        return app.host.server.orders.values().iterator().next();
    }

    /** The times (fake clock) at which MainActivity asks for an order's state: its service, wrapped. */
    private static List<Long> orderStateQueries(MainActivity main) throws Exception {
        Field f = BaseActivity.class.getDeclaredField("apiAskService");
        f.setAccessible(true);
        Object real = f.get(main);
        List<Long> times = new ArrayList<>();
        // The proxy forwards every call to the real service and stamps the fake uptime of each
        // method whose name ends in OrderState. Only queries made after the swap are counted.
        f.set(main, Proxy.newProxyInstance(ApiAskService.class.getClassLoader(), new Class<?>[]{ApiAskService.class}, (p, m, a) -> {
            if (m.getName().endsWith("OrderState")) {
                times.add(SystemClock.uptimeMillis());
            }
            return m.invoke(real, a);
        }));
        return times;
    }

    /** Lets up to ms of fake time pass on the main looper, giving the server's answers real time to arrive. */
    private static void passTime(long ms, BooleanSupplier done) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + ms;
        // Each step runs one second of main-looper time, then sleeps 5 ms of real time. For
        // example, ms=45000 gives at most 45 steps, and the loop ends early once done holds.
        while (SystemClock.uptimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(5);
        }
    }

    static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> "getUrl".equals(m.getName()) ? Uri.parse(url) : null);
    }

    private static String popupText(VipWebViewActivity pay, String tag) {
        // The tag lookup searches the whole window's view tree, so it finds the popup's views as
        // well as the screen's.
        return ((TextView) pay.getWindow().getDecorView().findViewWithTag(tag)).getText().toString();
    }
}

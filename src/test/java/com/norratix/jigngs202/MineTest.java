/*
 * Robolectric tests for the account section of the mine tab, run against an AccountServer started
 * on port 18766 before each test and stopped after it. login() registers a user through
 * HttpManager and, when asked, logs in inside the registration callback, then polls until the
 * result arrives. mine() opens MainActivity on the mine tab, and the small helpers read the status
 * text, test the logged-in layout and answer the reason dialog. The tests cover login and logout,
 * account deletion, link rows and the VIP purchase. Billing is switched through BillingStandIn and
 * set back to unpaid after each test so purchase state does not carry over.
 */
package com.norratix.jigngs202;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norratix.jigngs202.net.CacheUtils;
import com.norratix.jigngs202.net.HttpManager;
import com.norratix.jigngs202.net.constants.FeatureEnum;
import com.norratix.jigngs202.ui.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import accountservice.AccountServer;
import billing.BillingStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestCase {
    private AccountServer server;

    @Before
    public void up() {
        // deleteAccount stops this server and starts a new one on the same port mid-test; down()
        // stops whichever instance is current.
        server = AccountServer.start(18766);
    }

    @After
    public void down() {
        // Puts billing back to unpaid so a purchase made in vipOffer cannot affect later tests.
        BillingStandIn.setPaidForTest(false);
        server.stop();
    }

    private static void login(String name, boolean login) {
        // Filled from the network callback thread and polled from the test thread, hence the
        // atomic reference.
        AtomicReference<String> r = new AtomicReference<>();
        HttpManager.regis(name, "pw", (u, e) -> {
            if (login) {
                // Logging in inside the registration callback keeps the two requests in order; u2
                // + "" turns a null user into the text "null", so the wait still ends and the name
                // check fails instead of hanging.
                HttpManager.login(name, "pw", (u2, e2) -> r.set(u2 + ""));
            } else {
                r.set(u);
            }
        });
        // Polls until a callback has stored a result; the following assertion expects the user
        // name echoed back.
        await(() -> r.get() != null);
        assertEquals(name, r.get());
    }

    private MineFragment mine() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the mine tab and idles so the fragment's views are populated before it is
        // returned.
        tap(a.viewBinding.tabLayout5);
        idle();
        return a.mineFragment;
    }

    private static String text(MineFragment m) {
        return m.viewBinding.statueText.getText().toString();
    }

    private static boolean loggedInView(MineFragment m) {
        // The logged-in layout counts only when both the deletion row and the logout row are
        // visible.
        return m.viewBinding.cancelLayout.getVisibility() == View.VISIBLE
                && m.viewBinding.loginOutLayout.getVisibility() == View.VISIBLE;
    }

    private static void confirmWith(String reason) {
        // Idling first lets the reason dialog appear before it is fetched as the latest dialog.
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(d).getView()).setText(reason);
        confirmDialog();
    }

    // Logged-out view, login through the login screen, logged-in view, logout after confirming
    @Test
    public void loginAndLogout() {
        MineFragment m = mine();
        assertEquals("登录/注册", text(m));
        assertEquals(View.GONE, m.viewBinding.cancelLayout.getVisibility());
        assertEquals(View.GONE, m.viewBinding.loginOutLayout.getVisibility());
        tap(m.viewBinding.statueText);
        Intent it = assertStarted(LoginDH19Activity.class);
        // Registers without logging in, so the login screen itself has to perform the login.
        login("bob", false);
        // Built from the intent the fragment started, so the login screen receives the same extras
        // it would in a real launch.
        LoginDH19Activity l = Robolectric.buildActivity(LoginDH19Activity.class, it).setup().get();
        l.viewBinding.etName.setText("bob");
        l.viewBinding.etPassword.setText("pw");
        tap(l.viewBinding.btnLogin);
        // The login screen finishes only after the server answers, so the test waits on that
        // rather than on the looper alone.
        await(l::isFinishing);
        assertEquals("bob", text(m));
        assertTrue(loggedInView(m));
        tap(m.viewBinding.loginOutLayout);
        confirmDialog();
        assertEquals("登录/注册", text(m));
        assertFalse(loggedInView(m));
        // After logout, the cached account no longer holds a user name.
        assertTrue(TextUtils.isEmpty(CacheUtils.getUserPassword().getUserName()));
    }

    // Deletion: empty reason, service refusal message, then success and the logged-out view
    @Test
    public void deleteAccount() {
        login("cat", true);
        MineFragment m = mine();
        assertEquals("cat", text(m));
        tap(m.viewBinding.cancelLayout);
        // A reason made only of a space is rejected as empty.
        confirmWith(" ");
        assertEquals("请输入内容", toast());
        server.stop();
        // The test expects the fresh server not to know cat, so the next deletion request is
        // refused with a user-missing message.
        server = AccountServer.start(18766);
        tap(m.viewBinding.cancelLayout);
        confirmWith("不用了");
        // After the reason dialog, a second confirmation is needed before the request is sent.
        confirmDialog();
        await(() -> "用户不存在".equals(toast()));
        // A refused deletion leaves the logged-in layout in place.
        assertTrue(loggedInView(m));
        // Registers cat again on the new server so the next deletion can succeed.
        login("cat", true);
        tap(m.viewBinding.cancelLayout);
        confirmWith("不用了");
        confirmDialog();
        await(() -> "注销成功".equals(toast()));
        assertEquals("登录/注册", text(m));
        assertFalse(loggedInView(m));
    }

    // The links open their screens; logged out the VIP row leads to login
    @Test
    public void links() {
        MineFragment m = mine();
        tap(m.viewBinding.click1Layout);
        // Both privacy rows open HttpPrivacy3Activity; the first passes type 2 and the second type
        // 1.
        assertEquals(2, assertStarted(HttpPrivacy3Activity.class).getIntExtra("type", 0));
        tap(m.viewBinding.click2Layout);
        assertEquals(1, assertStarted(HttpPrivacy3Activity.class).getIntExtra("type", 0));
        // Each pair is a row and the screen it must start; while logged out, both the status text
        // and the VIP text lead to login.
        Object[][] links = {{m.viewBinding.click3Layout, ShareAppActivity.class},
                {m.viewBinding.click4Layout, AboutMeActivity.class},
                {m.viewBinding.clickSetLayout, SettiDeviceActivity.class},
                {m.viewBinding.clickConLayout, CollectActivity.class},
                {m.viewBinding.clickOptionLayout, FeekCommitActivity.class},
                {m.viewBinding.clickToolsLayout, AppToolsActivity.class},
                {m.viewBinding.statueText, LoginDH19Activity.class},
                {m.viewBinding.setVipText, LoginDH19Activity.class}};
        for (Object[] l : links) {
            tap(((View) l[0]));
            assertStarted((Class<?>) l[1]);
        }
        // While logged out, the VIP entry first shows a dialog, and only confirming it starts the
        // login screen.
        tap(m.viewBinding.clickVipText);
        confirmDialog();
        assertStarted(LoginDH19Activity.class);
    }

    // Logged in, the VIP offer's buy answers unpaid; a paid purchase shows the member text
    @Test
    public void vipOffer() {
        login("dan", true);
        MineFragment m = mine();
        tap(m.viewBinding.statueText);
        // While logged in, tapping the status text opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        Dialog d = buy(m);
        // Unpaid: the offer dialog closes, the feature stays locked, the VIP text stays empty and
        // the VIP background stays visible.
        assertFalse(d.isShowing());
        assertFalse(CacheUtils.canUse(FeatureEnum.MAP_VR));
        assertEquals("", m.viewBinding.setVipText.getText().toString());
        assertEquals(View.VISIBLE, m.viewBinding.vipBgLayout.getVisibility());
        // Once billing reports paid, the same purchase shows the member text and hides the
        // background.
        BillingStandIn.setPaidForTest(true);
        buy(m);
        assertEquals("VIP用户(享受会员专属权益)", m.viewBinding.setVipText.getText().toString());
        assertEquals(View.GONE, m.viewBinding.vipBgLayout.getVisibility());
    }

    private static Dialog buy(MineFragment m) {
        tap(m.viewBinding.clickVipText);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup content = d.findViewById(android.R.id.content);
        // The buy control is reached by position, as the second child of the first view in the
        // dialog's content, so changing the dialog layout's order breaks this helper.
        tap(((ViewGroup) content.getChildAt(0)).getChildAt(1));
        idle();
        return d;
    }
}

package com.norratix.jigngs202;

import com.djkj.sddq.R;
import com.norratix.jigngs202.net.event.EventRegister;
import com.norratix.jigngs202.ui.HttpPrivacy3Activity;
import com.norratix.jigngs202.ui.RegisterDH19Activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import accountservice.AccountServer;

import static org.junit.Assert.*;

public class RegisterTest extends AppTestCase {
    private AccountServer server;
    private EventRegister posted;

    @Before
    public void up() {
        server = AccountServer.start(18766);
        EventBus.getDefault().register(this);
    }

    @After
    public void down() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void on(EventRegister e) {
        posted = e;
    }

    private RegisterDH19Activity open(String name, String pass, String pass2) {
        RegisterDH19Activity a = Robolectric.buildActivity(RegisterDH19Activity.class).setup().get();
        a.viewBinding.name.setText(name);
        a.viewBinding.pass.setText(pass);
        a.viewBinding.pass2.setText(pass2);
        return a;
    }

    private String submit(RegisterDH19Activity a) {
        ShadowToast.reset();
        tap(a.viewBinding.btnClicks);
        idle();
        return toast();
    }

    // The checks in order, each stopping before the service
    @Test
    public void checksInOrder() {
        RegisterDH19Activity a = open("", "", "");
        assertEquals("用户名不能为空", submit(a));
        a.viewBinding.name.setText("amy");
        assertEquals("密码不能为空", submit(a));
        a.viewBinding.pass.setText("p1");
        a.viewBinding.pass2.setText("");
        assertEquals("密码不能为空", submit(a));
        a.viewBinding.pass2.setText("p2");
        assertEquals(a.getString(R.string.two_input_inconformity), submit(a));
        a.viewBinding.pass2.setText("p1");
        submit(a);
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("DialogHttp"));
        assertFalse(a.isFinishing());
        assertNull(posted);
    }

    // Success closes and posts EventRegister; a taken name shows the service's message
    @Test
    public void serviceSuccessAndTakenName() {
        RegisterDH19Activity a = open("amy", "p1", "p1");
        tap(a.viewBinding.linHttp333);
        submit(a);
        await(a::isFinishing);
        assertEquals("amy", posted.getUsername());
        posted = null;
        RegisterDH19Activity b = open("amy", "p2", "p2");
        tap(b.viewBinding.linHttp333);
        submit(b);
        await(() -> "用户名已存在".equals(toast()));
        assertFalse(b.isFinishing());
        assertNull(posted);
    }

    // The agreement link opens the agreement, the privacy link the privacy policy
    @Test
    public void linksOpenTheirPages() {
        RegisterDH19Activity a = open("", "", "");
        assertEquals("《用户协议》", a.viewBinding.tvAgr.getText().toString());
        tap(a.viewBinding.tvAgr);
        assertEquals(2, assertStarted(HttpPrivacy3Activity.class).getIntExtra("type", 0));
        tap(a.viewBinding.tvPri);
        assertEquals(1, assertStarted(HttpPrivacy3Activity.class).getIntExtra("type", 0));
    }
}

/*
 * Robolectric tests of SHWeixin: detecting WeChat from its installed package, building the
 * link-share request, and reporting WeChat's answer to the scripts through WXEntryActivity. The
 * package installed in the shadow package manager decides what isInstalled and isTimeLineSupported
 * return. A reflective IWXAPI proxy placed in the private api field captures the requests. Answers
 * arrive as an intent the game activity starts, and the test builds WXEntryActivity from that
 * intent.
 */
package com.renvirio.android.basketball;

import static com.renvirio.android.basketball.TestSupport.launch;
import static com.renvirio.android.basketball.TestSupport.replies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dralerix.diguo.template.SHWeixin;
import com.renvirio.android.basketball.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SHWeixinTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Adds or replaces a com.tencent.mm package with the given versionCode; the version decides
     * timeline support.
     */
    private static void installWeChat(int versionCode) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void installedAndTimelineSupportFollowTheWeChatPackage() {
        launch();
        SHWeixin weixin = SHWeixin.getInstance();
        // With no package installed, all three report nothing available.
        assertFalse(weixin.isInstalled());
        assertFalse(weixin.isTimeLineSupported());
        assertNull(weixin.getWXAppInstallUrl());

        // 0x21020000 counts as installed but not timeline-capable; 0x21020001 turns timeline
        // support on.
        installWeChat(0x21020000);
        assertTrue(weixin.isInstalled());
        assertFalse(weixin.isTimeLineSupported());
        installWeChat(0x21020001);
        assertTrue(weixin.isTimeLineSupported());
    }

    @Test
    public void shareAppLinkSendsAWebPageWithTheAppIconAndNeedsAGameHandler() throws Exception {
        List<Object> sent = new ArrayList<Object>();
        // Records the argument of each sendReq; the lambda's boolean becomes every proxied
        // method's return value.
        IWXAPI wechat = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add(args[0]));
        SHWeixin weixin = SHWeixin.getInstance();
        TestSupport.field(SHWeixin.class, "api").set(weixin, wechat);
        // Before launch there is no game handler, so nothing is sent.
        weixin.shareAppLink("t", "d", "https://example.com", 1, null);
        assertTrue(sent.isEmpty());

        launch();
        // Launch registers the app, which may set api anew, so the proxy is put back after it.
        TestSupport.field(SHWeixin.class, "api").set(weixin, wechat);
        weixin.shareAppLink("Title", "Description", "https://example.com", 1, "info");

        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // The scene number is passed through unchanged.
        assertEquals(1, req.scene);
        assertEquals("Title", req.message.title);
        assertEquals("Description", req.message.description);
        assertEquals("https://example.com", req.message.mediaObject.webpageUrl);
        // The thumbnail bytes decode to the same pixels as the app icon; NATIVE graphics mode
        // makes the bitmaps real, so sameAs compares pixels.
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        Bitmap icon = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.app_icon);
        assertTrue(icon.sameAs(thumb));
        assertEquals(SHWeixin.WXAction.WXActionShareAppLink, weixin.getAction());
    }

    /** Shares a link through the WeChat stand-in and opens the WXEntryActivity that WeChat starts. */
    private static WXEntryActivity answerTo(BasketballProxyActivity game, String url) {
        // Scene 0, with the given URL.
        SHWeixin.getInstance().shareAppLink("Title", "Description", url, 0, null);
        // WeChat's answer shows up as the next activity the game started.
        Intent answer = shadowOf(game).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
    }

    @Test
    public void weChatsAnswerReachesTheScriptsAndTheEntryActivityFinishes() throws Exception {
        installWeChat(0x21020001);
        BasketballProxyActivity game = launch().get();

        // A valid URL answers code 0, and a null URL fails with a non-zero code and an error text.
        assertTrue(answerTo(game, "https://example.com").isFinishing());
        assertTrue(answerTo(game, null).isFinishing());

        List<String> answers = replies("WXShareAppLinkDidFinished");
        assertEquals("{\"code\":0}", answers.get(0));
        JSONObject failed = new JSONObject(answers.get(1));
        assertTrue(failed.getInt("code") != 0);
        assertTrue(failed.getString("error").length() > 0);

        // An answer while no link share is in progress is not reported.
        SHWeixin.getInstance().shareAppLink("Title", "Description", "https://example.com", 0, null);
        Intent answer = shadowOf(game).getNextStartedActivity();
        // Clearing INSTANCE and registering again yields a fresh SHWeixin with no share in
        // progress. The answer built from the earlier intent is therefore not reported, though the
        // entry activity still finishes.
        TestSupport.field(SHWeixin.class, "INSTANCE").set(null, null);
        SHWeixin.getInstance().registerApp(game);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
        assertEquals(2, replies("WXShareAppLinkDidFinished").size());
    }
}

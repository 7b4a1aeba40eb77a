/*
 * A walk-through rather than a check. It installs WeChat, launches the game from a launcher
 * intent, then calls the game handler, SHFacebook and SHWeixin in the order a session of play
 * would, printing every log line. It asserts nothing, and it does not call TestSupport.reset. Its
 * output interleaves each bridge call with the replies logged under the Unity tag.
 */
package com.renvirio.android.basketball;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.dralerix.diguo.template.GameHandlerInterface;
import com.dralerix.diguo.template.PubShareService;
import com.dralerix.diguo.template.SHFacebook;
import com.dralerix.diguo.template.SHWeixin;
import com.renvirio.android.basketball.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches the game, then this plays the Unity scripts' part, calling the
 * bridges as the game's scripts do. Every log line is printed; the replies to the scripts are the
 * ones tagged "Unity". Run with: mvn -q test -Dtest=UnityScriptsExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityScriptsExample {

    @Test
    public void play() throws Exception {
        // Sending ShadowLog to stdout prints each line as it is logged, which is the output this
        // example exists for.
        ShadowLog.stream = System.out;
        // The device: WeChat is installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The version the WeChat tests show enables timeline sharing.
        wechat.versionCode = 0x21020001;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        step("launch");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Unlike TestSupport.launch, the intent carries ACTION_MAIN and the launcher category, as
        // when the icon is tapped.
        ActivityController<BasketballProxyActivity> game = Robolectric.buildActivity(BasketballProxyActivity.class, launch).setup();
        idle();

        step("game handler: post, banner, purchase");
        GameHandlerInterface handler = PubShareService.getInstance().getGameHandler();
        // The lambda runs only when the looper idles at the end of this step.
        handler.loadHandlerPostMethod(() -> System.out.println("scripts: posted work ran on the UI thread"));
        handler.showAD(true);
        // The banner is created first, then moved and hidden; before it exists, moving and hiding
        // do nothing.
        handler.setADLayoutUp(false);
        handler.showAD(false);
        handler.purchaseItemWithPuchaseID("coins_100");
        idle();

        step("Facebook");
        SHFacebook facebook = SHFacebook.getInstance();
        facebook.login();
        idle();
        facebook.getFriends();
        idle();
        facebook.shareAppLink("https://example.com/basketball", "Beat my score!");
        idle();
        // A 64 by 64 solid-colour PNG is written to a temp file so sharePicture has a real file to
        // post; try-with-resources closes the stream before the share.
        File picture = File.createTempFile("shot", ".png");
        Bitmap shot = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(240, 128, 32));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        facebook.sharePicture(picture.getPath(), "My best shot");
        idle();
        // Recipients go as a JSON array string; "team=1" is sent as the request's data.
        facebook.sendRequest(null, "[\"100002\",\"100003\"]", "Play with me", "Join my team", "team=1");
        idle();

        step("a friend opens the game from that request");
        // The id of the request just sent goes into request_ids, so the resume below deletes that
        // request.
        String requestId = sentRequestId();
        game.pause();
        game.get().getIntent().setData(Uri.parse("https://apps.facebook.com/basketball/?request_ids=" + requestId));
        game.resume();
        idle();
        facebook.logout();
        System.out.println("scripts: isSessionOpen=" + facebook.isSessionOpen());

        step("WeChat");
        SHWeixin weixin = SHWeixin.getInstance();
        System.out.println("scripts: isInstalled=" + weixin.isInstalled() + " isTimeLineSupported=" + weixin.isTimeLineSupported());
        weixin.shareAppLink("Basketball", "Come and play", "https://example.com/basketball", 1, null);
        // The game starts the answer intent, and building WXEntryActivity from it delivers
        // WeChat's answer; idle lets the reply reach the log.
        Intent answer = shadowOf(game.get()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        idle();
    }

    /** The id of the request just sent, from SHFacebook's log of the dialog's result. */
    private static String sentRequestId() {
        String id = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SHFacebook")) {
            // Every SHFacebook line is scanned and a later match overwrites an earlier one, so the
            // latest request wins; the result is null when none was logged.
            Matcher m = Pattern.compile("request=(\\d+)").matcher(item.msg);
            if (m.find())
                id = m.group(1);
        }
        return id;
    }

    private static void step(String name) {
        System.out.println("== " + name);
    }

    /**
     * Runs everything posted to the main looper so far, like TestSupport.idle.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

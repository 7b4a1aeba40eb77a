/*
 * Robolectric tests of SHFacebook's login, logout, friends, sharing, requests and deep-link
 * deletes, checked through the replies sent to the scripts and the calls logged under
 * FacebookGraph. Before each test, reset clears the singletons and useGraph writes a JSON file,
 * named by the facebook.graph property, that holds the user ("me"), the friends and the granted
 * permissions. Most calls complete on the main looper, so the tests idle it before reading
 * replies, and each test launches the activity first.
 */
package com.renvirio.android.basketball;

import static com.renvirio.android.basketball.TestSupport.idle;
import static com.renvirio.android.basketball.TestSupport.launch;
import static com.renvirio.android.basketball.TestSupport.logs;
import static com.renvirio.android.basketball.TestSupport.replies;
import static com.renvirio.android.basketball.TestSupport.useGraph;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.dralerix.diguo.template.SHFacebook;
import com.facebook.Session;


import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SHFacebookTest {
    /**
     * User data the login reply must echo: id, name and gender are checked, and the username is
     * extra.
     */
    private static final String ME = "\"me\": {\"id\": \"7\", \"name\": \"Pat\", \"gender\": \"female\", \"username\": \"pat7\"}";
    /**
     * Three friends, which getFriends fetches with two Graph requests per call but answers in one
     * reply.
     */
    private static final String FRIENDS = "\"friends\": [{\"id\": \"8\"}, {\"id\": \"9\"}, {\"id\": \"10\"}]";

    private SHFacebook facebook;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The default graph has a user, friends and the publish_actions grant; tests that need
        // less call useGraph again, which replaces the property.
        useGraph("{" + ME + ", " + FRIENDS + ", \"grants\": [\"publish_actions\"]}");
        facebook = SHFacebook.getInstance();
    }

    private void login() {
        facebook.login();
        idle();
    }

    @Test
    public void loginReportsTheGraphUserWithTokenAndExpiry() throws Exception {
        launch();
        login();

        // The reply is a JSON object. expire is the expiry in seconds, so the session's
        // milliseconds are divided by 1000.0 and compared within 0.001.
        JSONObject user = new JSONObject(replies("FBLoginDidFinish").get(0));
        Session session = Session.getActiveSession();
        assertEquals("7", user.getString("id"));
        assertEquals("Pat", user.getString("name"));
        assertEquals("female", user.getString("gender"));
        assertEquals(session.getAccessToken(), user.getString("token"));
        assertEquals(session.getExpirationDate().getTime() / 1000.0, user.getDouble("expire"), 0.001);
        assertTrue(facebook.isSessionOpen());

        // A login while already open still answers FBLoginDidFinish, making two.
        login();
        assertEquals(2, replies("FBLoginDidFinish").size());
    }

    @Test
    public void loginFailsWhenTheUserDoesNotLogIn() throws Exception {
        // With no "me" in the graph there is no user to log in, so login fails.
        useGraph("{" + FRIENDS + "}");
        launch();
        login();

        assertEquals(1, replies("FBLoginDidFailed").size());
        assertTrue(replies("FBLoginDidFinish").isEmpty());
        assertFalse(facebook.isSessionOpen());
    }

    @Test
    public void loginTwiceWhileOpeningFailsTheSecond() {
        launch();
        // Both logins happen before idle, so the second arrives while the first is still opening.
        facebook.login();
        facebook.login();
        idle();

        // The failed second attempt also clears the pending login, so the first is not reported.
        assertEquals(1, replies("FBLoginDidFailed").size());
        assertTrue(replies("FBLoginDidFinish").isEmpty());
        // The session still opens; only the first reply is lost.
        assertTrue(facebook.isSessionOpen());
    }

    @Test
    public void loginWithPublicPermissionAsksOnceThenFetchesTheUser() {
        launch();
        // Set before login, so login asks for publish_actions. The single GET me shows the user is
        // fetched once, after the permission.
        facebook.loginWithPublicPermission = true;
        login();

        assertEquals(List.of("publish_actions"), Session.getActiveSession().getPermissions());
        assertEquals(1, logs("FacebookGraph", "GET me ").size());
        assertEquals(1, replies("FBLoginDidFinish").size());
    }

    @Test
    public void logoutClosesTheSessionAndLoginOpensANewOne() {
        launch();
        login();
        // Logout closes the session at once, without idle.
        facebook.logout();
        assertFalse(facebook.isSessionOpen());

        login();
        assertTrue(facebook.isSessionOpen());
        assertEquals(2, replies("FBLoginDidFinish").size());
    }

    @Test
    public void friendsOfAllPagesComeInOneReply() {
        launch();
        login();
        facebook.getFriends();
        idle();
        facebook.getFriends();
        idle();

        // Ids come back as a JSON array string, one reply per call; four GETs for two calls means
        // each call read two pages.
        assertEquals(List.of("[\"8\",\"9\",\"10\"]", "[\"8\",\"9\",\"10\"]"), replies("FBGetFriendsDidFinish"));
        assertEquals(4, logs("FacebookGraph", "GET me/friends").size());
    }

    @Test
    public void friendsFailWithoutAnOpenSession() {
        launch();
        // The first call has no session yet, and the second is queued before logout but runs at
        // idle, after the session closed: both fail.
        facebook.getFriends();
        login();
        facebook.getFriends();
        facebook.logout();
        idle();

        assertEquals(2, replies("FBGetFriendsDidFailed").size());
        assertTrue(replies("FBGetFriendsDidFinish").isEmpty());
    }

    @Test
    public void sharesAnswerZeroWhenThePublishPermissionIsRefused() throws Exception {
        launch();
        login();
        // An empty message still shares, and "1" answers success.
        facebook.shareAppLink("https://example.com", "");
        idle();
        assertEquals(List.of("1"), replies("FBShareAppLinkDidFinish"));

        // Second run without the publish grant. The singletons are cleared, so a fresh instance is
        // fetched instead of using the field; the log is not cleared.
        TestSupport.reset();
        useGraph("{" + ME + "}");
        launch();
        login();
        SHFacebook.getInstance().shareAppLink("https://example.com", "hi");
        idle();
        SHFacebook.getInstance().sharePicture("src/main/res/drawable/app_icon.png", "shot");
        idle();
        // The leading "1" is the earlier reply still in the log. Without the grant, each share
        // answers "0" and no photo is posted.
        assertEquals(List.of("1", "0"), replies("FBShareAppLinkDidFinish"));
        assertEquals(List.of("0"), replies("FBSharePictureDidFinish"));
        assertTrue(logs("FacebookGraph", "POST me/photos").isEmpty());
    }

    @Test
    public void sharePicturePostsTheFileAndAMissingFileAnswersZero() throws Exception {
        launch();
        login();
        String picture = "src/main/res/drawable/app_icon.png";
        facebook.sharePicture(picture, "shot");
        idle();
        // A temp file is created and deleted to obtain a path that does not exist.
        File missing = File.createTempFile("missing", ".png");
        missing.delete();
        facebook.sharePicture(missing.getPath(), "shot");
        facebook.sharePicture("", "shot");
        idle();

        // The real file answers "1"; the missing and empty paths answer "0", and only the first
        // reaches the Graph.
        assertEquals(List.of("1", "0", "0"), replies("FBSharePictureDidFinish"));
        assertEquals(1, logs("FacebookGraph", "POST me/photos").size());
    }

    @Test
    public void sendRequestReturnsTheRecipientsOrAnError() throws Exception {
        launch();
        login();
        // Recipients given as a JSON array string come back unchanged under "to".
        facebook.sendRequest("", "[\"8\",\"10\"]", "title", "play", "");
        idle();
        // With no recipients the reply carries an "error" key instead.
        facebook.sendRequest(null, null, "title", "play", null);
        idle();
        facebook.logout();
        // After logout the answer comes at once, without idle, with the error "Session is closed".
        facebook.sendRequest(null, "8", "title", "play", null);

        assertEquals("[\"8\",\"10\"]", new JSONObject(replies("FBSendRequstDidFinish").get(0)).getString("to"));
        assertTrue(new JSONObject(replies("FBSendRequstDidFinish").get(1)).has("error"));
        assertEquals("Session is closed", new JSONObject(replies("FBSendRequstDidFinish").get(2)).getString("error"));
    }

    @Test
    public void deepLinkDeletesOnlyTheLastWellFormedRequestId() {
        ActivityController<BasketballProxyActivity> game = launch();
        login();
        // Of the comma-separated ids, the last one, 567_8 after the encoded space, is deleted.
        relaunchWith(game, "fb://x?request_ids=123_4,%20567_8");
        // Here the last id is 2/friends, which is not well formed, so nothing is deleted.
        relaunchWith(game, "fb://x?request_ids=1,2/friends");
        relaunchWith(game, "fb://x?ref=notif");

        // One DELETE across all three relaunches.
        assertEquals(1, logs("FacebookGraph", "DELETE ").size());
        assertEquals(1, logs("FacebookGraph", "DELETE 567_8 ").size());
    }

    /**
     * The data is set between pause and resume on the same activity's intent, so the resume
     * handling reads the new URI.
     */
    private static void relaunchWith(ActivityController<BasketballProxyActivity> game, String uri) {
        game.pause();
        game.get().getIntent().setData(Uri.parse(uri));
        game.resume();
        idle();
    }
}

/*
 * Robolectric tests of the Index home screen: each test drives a fresh Index through the shared
 * controller, clicks a view, and reads the intent or dialog that follows. The listen button's
 * outcome depends on a loopback HTTP server. serveAlternatif starts it on the port of
 * R.string.url_data, and stopDataServer closes it after each test so the port is free for the next
 * one. The answer latch lets a test hold the reply back, to check that Index does not wait on it.
 */
package com.zennonia.emanALsharif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    /**
     * JUnit makes a new test instance per test method, so every test starts from a new Index that
     * has not yet been created.
     */
    private final ActivityController<Index> controller = Robolectric.buildActivity(Index.class);
    private HttpServer dataServer;
    /** The data server answers once this is counted down, or after 10 s. */
    private CountDownLatch answer = new CountDownLatch(0);

    @After
    public void stopDataServer() {
        // Tests that never call serveAlternatif leave this null; stopping with no delay frees the
        // port at once.
        if (dataServer != null) dataServer.stop(0);
    }

    /** The data server that R.string.url_data names answers alternatif.json with these lines. */
    private void serveAlternatif(String lines) throws Exception {
        URL base = new URL(controller.get().getString(R.string.url_data));
        // Only the port of the configured URL is reused; the server always binds to the loopback
        // address.
        dataServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), base.getPort()), 0);
        dataServer.createContext(base.getPath() + "alternatif.json", exchange -> {
            // The field is read when a request arrives, so a latch assigned before serveAlternatif
            // is the one awaited. With the default count of zero, the wait ends at once; an
            // interruption just ends it early.
            try { answer.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            byte[] body = lines.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        dataServer.start();
    }

    private Index open() {
        // setup runs the activity through creation to resume and makes it visible; idling the main
        // looper then runs whatever those callbacks posted.
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Intent click(int id) {
        Index index = controller.get();
        index.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started nothing; reading an intent takes it off the queue,
        // so a later read does not see it again.
        return shadowOf(index).getNextStartedActivity();
    }

    private static void goOffline(Context context) {
        // With no active network info, a check of the active network through this service finds
        // none.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void listenOpensThePlayerWhenTheServerSaysNoOrDoesNotAnswer() throws Exception {
        // The first click happens before any server exists, so the request gets no answer; a reply
        // whose first line is "no" must also lead to the player.
        open();
        assertEquals(SoundActivity.class.getName(), click(R.id.listen).getComponent().getClassName());
        serveAlternatif("no\ncom.example.newer\n");
        assertEquals(SoundActivity.class.getName(), click(R.id.listen).getComponent().getClassName());
    }

    @Test
    public void listenOpensThePlayerWithinSecondsWhenTheServerStalls() throws Exception {
        open();
        // The handler then holds its "yes" reply until the count-down after the click, so the 5 s
        // bound shows the click does not wait for the server.
        answer = new CountDownLatch(1);
        serveAlternatif("yes\ncom.example.newer\n");
        long start = System.nanoTime();
        Intent opened = click(R.id.listen);
        answer.countDown();
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(5));
        assertEquals(SoundActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void listenOffersTheNewVersionWhoseInstallOpensItsStorePageAndRecreatesIndex() throws Exception {
        Index index = open();
        serveAlternatif("yes\ncom.example.newer\n");
        // A "yes" reply starts no activity; the reply's second line names the package whose store
        // page the install button opens.
        assertNull(click(R.id.listen));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NouvelleVersion && dialog.isShowing());

        dialog.findViewById(R.id.nouvelle_version_install).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.example.newer", shadowOf(index).getNextStartedActivity().getDataString());
        // The controller is expected to hold a different Index instance afterwards, meaning the
        // activity was recreated.
        assertNotSame(index, controller.get());
    }

    @Test
    public void favouritesOpenTheirPlayerOnlyWhenPlaylistDBHasRows() throws Exception {
        open();
        // With no rows in PlaylistDB, the favourites button falls back to the full song list and
        // shows the empty-favourites toast.
        assertEquals(SoundActivity.class.getName(), click(R.id.favorite).getComponent().getClassName());
        assertEquals("القائمة المفضلة فارغة\nتوجيه آلي إلى قائمة الأغاني", ShadowToast.getTextOfLatestToast());

        // The row is written outside the activity, so the activity goes through pause and resume
        // before the button is tried again.
        new PlaylistDB(controller.get()).addChansonToPlaylist("", 2);
        controller.pause().resume();
        assertEquals(SoundPlaylistActivity.class.getName(), click(R.id.favorite).getComponent().getClassName());
    }

    @Test
    public void linksOpenTheirPagesOnline() {
        Index index = open();
        assertEquals("market://details?id=com.zennonia.emanALsharif", click(R.id.rate).getDataString());
        assertEquals("market://search?q=pub:sample_publisher", click(R.id.apps).getDataString());
        assertEquals("https://www.facebook.com/example.page/", click(R.id.fb).getDataString());
        assertEquals("https://privacy-policy.example/home", click(R.id.privacy_policy_lay).getDataString());

        // Share wraps its text intent in a chooser; the text is read from the wrapped intent under
        // EXTRA_INTENT.
        Intent chooser = click(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(index.getString(R.string.share_txt_singer_name)));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.zennonia.emanALsharif"));
    }

    @Test
    public void linksOfflineShowTheNoConnectionDialogAndPrivacyDoesNothing() {
        Index index = open();
        goOffline(index);
        // Offline, privacy policy neither starts anything nor shows a dialog, unlike the other
        // four links.
        assertNull(click(R.id.privacy_policy_lay));
        assertNull(ShadowDialog.getLatestDialog());
        for (int link : new int[] {R.id.rate, R.id.apps, R.id.fb, R.id.share}) {
            assertNull(click(link));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof NoConnectionDialog && dialog.isShowing());
            // Each link shows its own dialog, which the OK button must dismiss before the next
            // link is tried.
            dialog.findViewById(R.id.no_connexion_ok).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void backShowsTheExitDialogThatMinimisesOrQuits() {
        Index index = open();
        index.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MinimiseDialog && dialog.isShowing());
        // The background button goes home with a MAIN/HOME intent and keeps Index alive; the back
        // button, pressed on a second dialog, finishes it.
        dialog.findViewById(R.id.background).performClick();
        Intent home = shadowOf(index).getNextStartedActivity();
        assertTrue(Intent.ACTION_MAIN.equals(home.getAction()) && home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(index.isFinishing() || dialog.isShowing());

        index.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
        assertTrue(index.isFinishing());
    }
}

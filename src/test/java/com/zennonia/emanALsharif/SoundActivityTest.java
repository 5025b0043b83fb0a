/*
 * Robolectric tests of SoundActivity, the player over the full list of five songs, plus static
 * helpers that SoundPlaylistActivityTest reuses. Each test opens the activity and acts on views
 * found by resource name. It then lets the status task run and reads the player's source, state
 * and volume, and the drawables shown. Robolectric fakes MediaPlayer, and before each test every
 * source is set to last 200 000 ms.
 */
package com.zennonia.emanALsharif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SoundActivityTest {

    /** The host's part: Robolectric's MediaPlayer knows every song as 3:20 long. */
    @Before
    public void everySongLasts200Seconds() {
        // MediaInfo takes the duration, then the preparation delay. Each source is therefore 200
        // 000 ms long and ready at once; this is where the "03:20" label and the seek bar maximum
        // come from.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
    }

    static <T extends Activity> T open(Class<T> screen) {
        // Static so other player tests open their screen the same way; the tick after setup lets
        // the first status update run.
        T activity = Robolectric.buildActivity(screen).setup().get();
        tick();
        return activity;
    }

    /** Lets the players' 250 ms status task run once. */
    static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    static View view(Activity activity, String name) {
        // Ids are looked up by name so loops can build names such as "linear_all_ch" plus a row
        // number; a name with no such id resolves to 0.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    static int shown(Activity activity, String name) {
        // Returns the drawable resource the image was created from, so assertions compare
        // R.drawable ids rather than pixels.
        return shadowOf(((ImageView) view(activity, name)).getDrawable()).getCreatedFromResId();
    }

    static int song(MediaPlayer player) {
        // The raw resource the player was created from, which identifies the song playing.
        return shadowOf(player).getSourceResId();
    }

    static String title(AppCompatActivity activity) {
        // The title is shown in a custom action bar view that is a TextView.
        return ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString();
    }

    static void click(Activity activity, String name) {
        view(activity, name).performClick();
    }

    /**
     * The current song ends, once its player has its completion listener. As on a device, a call
     * that the player's state does not allow then fails.
     */
    static void complete(MediaPlayer player) {
        // Ticking first runs tasks posted by earlier clicks before the song ends.
        tick();
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        shadowOf(player).invokeCompletionListener();
    }

    @Test
    public void opensPlayingSongOneWithEverySongListed() {
        SoundActivity player = open(SoundActivity.class);
        assertEquals(R.raw.a1, song(player.soundPlayer));
        assertTrue(player.soundPlayer.isPlaying());
        // The title carries three leading spaces; only the first five of the fifty rows are
        // visible, and row 1 alone has the current-song image.
        assertEquals("   Song 1", title(player));
        assertFalse(player.loadingDialog.isShowing());
        for (int row = 1; row <= 50; row++) {
            assertEquals(row <= 5, view(player, "linear_all_ch" + row).getVisibility() == View.VISIBLE);
        }
        assertEquals("Song 5", text(player, "text_ch5"));
        assertEquals(R.drawable.logo_play_song_current, shown(player, "imageview_logo_play1"));
        assertEquals(R.drawable.logo_play_song, shown(player, "imageview_logo_play2"));
    }

    @Test
    public void tappingARowPlaysItsSong() {
        SoundActivity player = open(SoundActivity.class);
        click(player, "linear_all_ch3");
        assertEquals(R.raw.a3, song(player.soundPlayer));
        assertTrue(player.soundPlayer.isPlaying());
        assertEquals("   Song 3", title(player));
        assertEquals(R.drawable.logo_play_song_current, shown(player, "imageview_logo_play3"));
        assertEquals(R.drawable.logo_play_song, shown(player, "imageview_logo_play1"));
    }

    @Test
    public void playPauseSwitchesThePlayerAndItsImages() {
        SoundActivity player = open(SoundActivity.class);
        click(player, "btnplay");
        assertFalse(player.soundPlayer.isPlaying());
        assertEquals(R.drawable.btnplay, shown(player, "btnplay"));
        assertEquals(R.drawable.banner2, shown(player, "banner"));
        click(player, "btnplay");
        assertTrue(player.soundPlayer.isPlaying());
        assertEquals(R.drawable.btnpause, shown(player, "btnplay"));
        assertEquals(R.drawable.banner1, shown(player, "banner"));
    }

    @Test
    public void nextAndPreviousWrapAndRandomNeverRepeatsTheSongPlaying() {
        SoundActivity player = open(SoundActivity.class);
        // From song 1, previous wraps to song 5, and next from song 5 wraps back to song 1.
        click(player, "previous");
        assertEquals(R.raw.a5, song(player.soundPlayer));
        click(player, "next");
        assertEquals(R.raw.a1, song(player.soundPlayer));
        click(player, "next");
        assertEquals(R.raw.a2, song(player.soundPlayer));

        click(player, "btnrepeat");
        // One press puts repeat at 2, the random mode. There, both next and previous must pick a
        // song other than the one playing, as 20 alternating clicks check.
        assertEquals(2, player.repeat);
        for (int i = 0; i < 20; i++) {
            int before = song(player.soundPlayer);
            click(player, i % 2 == 0 ? "next" : "previous");
            assertNotEquals(before, song(player.soundPlayer));
        }
    }

    @Test
    public void repeatCyclesItsModesAndEachDecidesWhatPlaysWhenASongEnds() {
        SoundActivity player = open(SoundActivity.class);
        // Modes cycle album, random, single and back to album, one step per press. In album mode,
        // an ended song hands on to the next and the last wraps to song 1. Random never replays
        // the song that ended, and single restarts the same song and keeps it playing.
        assertEquals(R.drawable.repeat_album, shown(player, "btnrepeat"));
        complete(player.soundPlayer);
        assertEquals(R.raw.a2, song(player.soundPlayer));
        click(player, "linear_all_ch5");
        complete(player.soundPlayer);
        assertEquals(R.raw.a1, song(player.soundPlayer));

        click(player, "btnrepeat");
        assertEquals(R.drawable.random, shown(player, "btnrepeat"));
        complete(player.soundPlayer);
        assertNotEquals(R.raw.a1, song(player.soundPlayer));

        click(player, "btnrepeat");
        assertEquals(R.drawable.repeat_single, shown(player, "btnrepeat"));
        int single = song(player.soundPlayer);
        complete(player.soundPlayer);
        assertEquals(single, song(player.soundPlayer));
        assertTrue(player.soundPlayer.isPlaying());

        click(player, "btnrepeat");
        assertEquals(R.drawable.repeat_album, shown(player, "btnrepeat"));
    }

    @Test
    public void muteSilencesThePlayerAndANewSongKeepsIt() {
        SoundActivity player = open(SoundActivity.class);
        // Mute sets the volume to 0 and the next song's player starts muted too; unmute restores
        // 1.
        click(player, "muteunmute");
        assertEquals(0f, shadowOf(player.soundPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.mute, shown(player, "muteunmute"));
        click(player, "next");
        assertEquals(0f, shadowOf(player.soundPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.mute, shown(player, "muteunmute"));
        click(player, "muteunmute");
        assertEquals(1f, shadowOf(player.soundPlayer).getLeftVolume(), 0);
        assertEquals(R.drawable.unmute, shown(player, "muteunmute"));
    }

    @Test
    public void seekBarFollowsThePlayerAndADragSeeks() {
        SoundActivity player = open(SoundActivity.class);
        SeekBar seekBar = (SeekBar) view(player, "soundSeekBar");
        // Pausing first stops the faked position from advancing, so the tick copies exactly 65 000
        // ms into the bar and label: 65 s reads 01:05 and 200 s reads 03:20.
        click(player, "btnplay");
        shadowOf(player.soundPlayer).setCurrentPosition(65000);
        tick();
        assertEquals(200000, seekBar.getMax());
        assertEquals(65000, seekBar.getProgress());
        assertEquals("01:05 / 03:20", text(player, "positioncourante"));

        // The listener is called directly with fromUser true, as a drag would call it; after one
        // tick the player is expected at 30 000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        tick();
        assertEquals(30000, player.soundPlayer.getCurrentPosition());
    }

    @Test
    public void lyricsTabShowsTheLyricOfTheSongPlayingAndAlbumTabTheList() {
        SoundActivity player = open(SoundActivity.class);
        click(player, "next");
        // Lyrics follow the playing song, song 2 after one next, and the text begins with a
        // newline.
        click(player, "linear_lyrics");
        assertEquals(View.VISIBLE, view(player, "linear_paroles").getVisibility());
        assertEquals(View.GONE, view(player, "linear_all_songs").getVisibility());
        assertEquals("\nLyrics of song 2", text(player, "paroles"));
        click(player, "linear_album");
        assertEquals(View.GONE, view(player, "linear_paroles").getVisibility());
        assertEquals(View.VISIBLE, view(player, "linear_all_songs").getVisibility());
    }

    @Test
    public void favouriteImageAddsThenRemovesTheSongAndReopeningKeepsIt() {
        SoundActivity player = open(SoundActivity.class);
        // The image writes a row for song 3 to PlaylistDB. A newly opened activity takes its
        // images from the database, so row 3 shows as added and row 2 does not.
        click(player, "addedornot3");
        assertEquals(R.drawable.logo_added_true, shown(player, "addedornot3"));
        assertEquals("تمت إضافة الأغنية إلى المفضلة", ShadowToast.getTextOfLatestToast());
        assertEquals("3", new PlaylistDB(player).getAllPlaylistRows().get(0).getNum());

        SoundActivity reopened = open(SoundActivity.class);
        assertEquals(R.drawable.logo_added_true, shown(reopened, "addedornot3"));
        assertEquals(R.drawable.logo_added_false, shown(reopened, "addedornot2"));
        click(reopened, "addedornot3");
        assertEquals(R.drawable.logo_added_false, shown(reopened, "addedornot3"));
        assertEquals("تم حذف الأغنية من القائمة المفضلة", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new PlaylistDB(player).numberOfRows());
    }

    @Test
    public void menuGoesHomeOrUpAndBackOffersToMinimiseOrQuit() {
        SoundActivity player = open(SoundActivity.class);
        // home_screen starts a CATEGORY_HOME intent and keeps the activity; the Up item,
        // android.R.id.home, finishes it.
        shadowOf(player).clickMenuItem(R.id.home_screen);
        Intent home = shadowOf(player).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(player.isFinishing());
        shadowOf(player).clickMenuItem(android.R.id.home);
        assertTrue(player.isFinishing());

        SoundActivity other = open(SoundActivity.class);
        // A second activity is needed since the first is finishing; back offers MinimiseDialog,
        // whose back button finishes the activity.
        other.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MinimiseDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void timeReadsMinutesAndSecondsWithHoursOnlyWhenThereAreAny() {
        // Built with new and never set up, so these two methods are checked without any lifecycle.
        SoundActivity player = new SoundActivity();
        // Minutes and seconds are two digits, and 3599999 ms truncates to 59:59. 3725000 ms is 1 h
        // 2 min 5 s and reads 1:02:05, with an unpadded hour.
        assertEquals("00:00", player.milliSecondsToTimer(0));
        assertEquals("01:05", player.milliSecondsToTimer(65000));
        assertEquals("59:59", player.milliSecondsToTimer(3599999));
        assertEquals("1:02:05", player.milliSecondsToTimer(3725000));
    }

    @Test
    public void randomPickStaysInRangeAndNeverReturnsTheExcludedSong() {
        SoundActivity player = new SoundActivity();
        for (int i = 0; i < 200; i++) {
            // Bounds are inclusive and the third argument is excluded, so the 0..1 range without 0
            // must give 1; 200 rounds check that the 0..4 range never lands on 2.
            assertEquals(1, player.randomIntervalle(0, 1, 0));
            int pick = player.randomIntervalle(0, 4, 2);
            assertTrue(pick >= 0 && pick <= 4 && pick != 2);
        }
    }
}

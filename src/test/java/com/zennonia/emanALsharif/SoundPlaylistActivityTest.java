/*
 * Robolectric tests of SoundPlaylistActivity, the player over the favourites stored in PlaylistDB,
 * reusing SoundActivityTest's helpers. Each test writes rows in a chosen order through the
 * favourites field, then opens the activity, which lists and plays those songs in that order. Row
 * n of the screen therefore shows the n-th favourite, not song n.
 */
package com.zennonia.emanALsharif;

import static com.zennonia.emanALsharif.SoundActivityTest.click;
import static com.zennonia.emanALsharif.SoundActivityTest.complete;
import static com.zennonia.emanALsharif.SoundActivityTest.open;
import static com.zennonia.emanALsharif.SoundActivityTest.shown;
import static com.zennonia.emanALsharif.SoundActivityTest.song;
import static com.zennonia.emanALsharif.SoundActivityTest.text;
import static com.zennonia.emanALsharif.SoundActivityTest.tick;
import static com.zennonia.emanALsharif.SoundActivityTest.title;
import static com.zennonia.emanALsharif.SoundActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoundPlaylistActivityTest {

    /**
     * Opened on the application context, the same database the activity reads; each test expects
     * it to start empty.
     */
    private final PlaylistDB favourites = new PlaylistDB(RuntimeEnvironment.getApplication());

    @Before
    public void everySongLasts200Seconds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
    }

    private SoundPlaylistActivity openWith(int... songs) {
        // Rows are written before the activity opens, so the list it reads when starting includes
        // them.
        for (int number : songs) favourites.addChansonToPlaylist("", number);
        return open(SoundPlaylistActivity.class);
    }

    @Test
    public void opensPlayingTheFirstFavouriteWithOneRowEach() {
        // Songs 4 and 2 give two visible rows with song 4 first, and song 4 plays at once.
        SoundPlaylistActivity player = openWith(4, 2);
        assertEquals(R.raw.a4, song(player.soundPlayer));
        assertTrue(player.soundPlayer.isPlaying());
        assertEquals("   Song 4", title(player));
        assertEquals("Song 4", text(player, "text_ch1"));
        assertEquals("Song 2", text(player, "text_ch2"));
        for (int row = 1; row <= 50; row++) {
            assertEquals(row <= 2, view(player, "linear_all_ch" + row).getVisibility() == View.VISIBLE);
        }
        assertEquals(R.drawable.logo_play_song_current, shown(player, "imageview_logo_play1"));
    }

    @Test
    public void rowsNextPreviousAndEndsMoveThroughTheFavourites() {
        // With favourites 4, 2 and 5, next from 2 goes to 5 and then wraps to 4. Previous from 4
        // wraps to 5, and song 5 ending hands on to 4 at the list's start.
        SoundPlaylistActivity player = openWith(4, 2, 5);
        click(player, "linear_all_ch2");
        assertEquals(R.raw.a2, song(player.soundPlayer));
        assertEquals(R.drawable.logo_play_song_current, shown(player, "imageview_logo_play2"));
        click(player, "next");
        click(player, "next");
        assertEquals(R.raw.a4, song(player.soundPlayer));
        click(player, "previous");
        assertEquals(R.raw.a5, song(player.soundPlayer));
        complete(player.soundPlayer);
        assertEquals(R.raw.a4, song(player.soundPlayer));

        // The first press selects random, where both next and an ending must change the song; the
        // second selects single, where an ending replays it.
        click(player, "btnrepeat");
        for (int i = 0; i < 10; i++) {
            int before = song(player.soundPlayer);
            if (i % 2 == 0) click(player, "next"); else complete(player.soundPlayer);
            assertNotEquals(before, song(player.soundPlayer));
        }
        click(player, "btnrepeat");
        int single = song(player.soundPlayer);
        complete(player.soundPlayer);
        assertEquals(single, song(player.soundPlayer));
    }

    @Test
    public void controlsAndLyricsWorkOnTheFavourite() {
        SoundPlaylistActivity player = openWith(4, 2);
        click(player, "btnplay");
        assertFalse(player.soundPlayer.isPlaying());
        assertEquals(R.drawable.banner2, shown(player, "banner"));
        click(player, "muteunmute");
        assertEquals(0f, shadowOf(player.soundPlayer).getLeftVolume(), 0);
        // The player was paused by the click above, so the set position stays put until the tick
        // shows it in the label.
        shadowOf(player.soundPlayer).setCurrentPosition(65000);
        tick();
        assertEquals("01:05 / 03:20", text(player, "positioncourante"));

        click(player, "linear_lyrics");
        assertEquals("\nLyrics of song 4", text(player, "paroles"));
        click(player, "linear_album");
        assertEquals(View.VISIBLE, view(player, "linear_all_songs").getVisibility());
    }

    @Test
    public void removingAFavouriteRedrawsTheListAndRemovingTheLastOpensAllSongs() {
        SoundPlaylistActivity player = openWith(4, 2);
        // Removing row 1 deletes song 4 and redraws the list: song 2 moves up to row 1 and row 2
        // is hidden.
        click(player, "supp_du_fav1");
        assertEquals("تم حذف الأغنية من القائمة المفضلة", ShadowToast.getTextOfLatestToast());
        assertEquals("2", favourites.getAllPlaylistRows().get(0).getNum());
        assertEquals(1, favourites.numberOfRows());
        assertEquals("Song 2", text(player, "text_ch1"));
        assertEquals(View.GONE, view(player, "linear_all_ch2").getVisibility());

        // Removing the last favourite starts SoundActivity with the empty-favourites toast and
        // finishes this activity.
        click(player, "supp_du_fav1");
        assertEquals("القائمة المفضلة فارغة\nتوجيه آلي إلى قائمة الأغاني", ShadowToast.getTextOfLatestToast());
        assertEquals(0, favourites.numberOfRows());
        assertEquals(SoundActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());

        // New rows 1 and 3 are written after the emptying, and song 3 is played from row 2. Once
        // song 1 is removed, the current image moves to row 1, and previous, with one row left,
        // lands on song 3 again.
        player = openWith(1, 3);
        click(player, "linear_all_ch2");
        click(player, "supp_du_fav1");
        assertEquals(R.drawable.logo_play_song_current, shown(player, "imageview_logo_play1"));
        click(player, "previous");
        assertEquals(R.raw.a3, song(player.soundPlayer));
    }

    @Test
    public void menuGoesHomeOrUpAndBackOffersToMinimiseOrQuit() {
        SoundPlaylistActivity player = openWith(3);
        shadowOf(player).clickMenuItem(R.id.home_screen);
        assertTrue(shadowOf(player).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Back offers MinimiseDialog; its background button goes home and leaves the activity
        // alive for the Up item to finish.
        player.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MinimiseDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.background).performClick();
        assertTrue(shadowOf(player).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(player.isFinishing());
        shadowOf(player).clickMenuItem(android.R.id.home);
        assertTrue(player.isFinishing());
    }
}

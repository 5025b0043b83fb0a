/*
 * Robolectric test of PlaylistDB: rows keep insertion order, a song may be stored twice, rows
 * outlive the object that wrote them, and deleteChanson returns how many rows it removed.
 */
package com.zennonia.emanALsharif;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDBTest {

    @Test
    public void keepsFavouritesInTableOrderAndDeletesEveryRowOfASong() {
        PlaylistDB db = new PlaylistDB(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getAllPlaylistRows().size());
        db.addChansonToPlaylist("", 3);
        db.addChansonToPlaylist("", 1);
        db.addChansonToPlaylist("", 3);

        // A second PlaylistDB reads the same three rows, so they live in the database rather than
        // in the object.
        ArrayList<Playlist> rows = new PlaylistDB(RuntimeEnvironment.getApplication()).getAllPlaylistRows();
        assertEquals(3, rows.size());
        assertEquals("3", rows.get(0).getNum());
        assertEquals("1", rows.get(1).getNum());
        assertEquals("1", rows.get(1).getAlbnum());

        // Both rows for song 3 go, giving 2; a number with no row gives 0.
        assertEquals(Integer.valueOf(2), db.deleteChanson("", 3));
        assertEquals(Integer.valueOf(0), db.deleteChanson("", 4));
        assertEquals(1, db.numberOfRows());
        assertEquals("1", db.getAllPlaylistRows().get(0).getNum());
    }
}

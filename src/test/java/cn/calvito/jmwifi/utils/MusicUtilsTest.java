/*
 * Tests MusicUtils against a media provider registered under MediaStore's authority. Media takes
 * its song rows from DeviceInfoActivityTest.Songs, records every cursor it hands out, and serves
 * the same 300 x 300 PNG for every file it opens. The setup writes that PNG fresh before each
 * test. The tests check that the song list closes its cursor, and that album art comes back at
 * full size with every stream closed, whether read through the album-art URI or the song's own
 * entry.
 */
package cn.calvito.jmwifi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import cn.calvito.jmwifi.activity.device.DeviceInfoActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The phone's songs and their album art, as the music page and the music service read them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicUtilsTest {
    /**
     * Static so that Media, which Robolectric builds and not the test, can report to the test;
     * cleared before each test.
     */
    static final List<Cursor> cursors = new ArrayList<>();
    /**
     * Written as a PNG in media() and served for every opened file.
     */
    static File cover;

    /** The media store: the phone's songs, and an album art of 300 x 300 for each song. */
    public static class Media extends DeviceInfoActivityTest.Songs {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The rows come from the parent class; keeping the cursor lets the test check that the
            // caller closed it.
            Cursor cursor = super.query(uri, projection, selection, args, order);
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Any URI opens the same cover file, read-only.
            return ParcelFileDescriptor.open(cover, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Before
    public void media() throws Exception {
        cursors.clear();
        // A new temp file per test, so each test reads an image it wrote itself.
        cover = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void songListClosesTheMediaStoresCursor() {
        assertEquals("Song A", MusicUtils.getMp3Infos(RuntimeEnvironment.getApplication()).get(0).getTitle());
        // One query for the list, and its cursor closed afterwards.
        assertEquals(1, cursors.size());
        assertTrue(cursors.get(0).isClosed());
    }

    @Test
    public void albumArtClosesEveryStreamItOpens() throws Exception {
        final byte[] png = java.nio.file.Files.readAllBytes(cover.toPath());
        final List<Boolean> closed = new ArrayList<>();
        Uri art = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), 1);
        // Each stream the resolver opens for album 1's art URI gets a slot in closed, set to true
        // when that stream is closed.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(art, () -> {
            // The slot index is the list size before the add: 0 for the first stream, 1 for the
            // second.
            final int index = closed.size();
            closed.add(false);
            return new ByteArrayInputStream(png) {
                @Override
                public void close() {
                    closed.set(index, true);
                }
            };
        });
        Bitmap bitmap = MusicUtils.getArtwork(RuntimeEnvironment.getApplication(), 1, 1, false, false);
        assertEquals(300, bitmap.getWidth());
        assertTrue(closed.size() > 0);
        // Every opened stream was closed; the message prints the list if one was not.
        assertTrue(closed.toString(), !closed.contains(false));
    }

    @Test
    public void albumArtOfTheSongFileKeepsItsSize() {
        // no album id: the art is read through the song's own entry
        Bitmap bitmap = MusicUtils.getArtwork(RuntimeEnvironment.getApplication(), 1, -1, false, false);
        // A width of 300 shows the art was not scaled down.
        assertEquals(300, bitmap.getWidth());
    }
}

/*
 * Reads the device's audio library from MediaStore and loads album artwork as bitmaps scaled down
 * for display. getMp3Infos turns each music row into an Mp3Info. getArtwork first tries the
 * album-art URI for the album id, then falls back to getArtworkFromFile and then to the bundled
 * default image. Both artwork paths decode the bounds first, pick an integer sample size with
 * computeSampleSize, and only then decode the pixels.
 */
package cn.calvito.jmwifi.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import cn.calvito.jmwifi.R;
import cn.calvito.jmwifi.bean.Mp3Info;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MusicUtils {
    /**
     * Base URI for album art; appending an album id addresses that album's image.
     */
    private static final Uri albumArtUri = Uri
            .parse("content://media/external/audio/albumart");

    /**
     * Keeps only rows whose IS_MUSIC value is non-zero, in MediaStore's default sort order. Any
     * exception, including the one thrown by getCount on a null cursor, returns null rather than
     * an empty list.
     */
    public static List<Mp3Info> getMp3Infos(Context context) {
        Cursor localCursor = null;
        try {
            localCursor = context.getContentResolver()
                    .query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                            null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);

            List<Mp3Info> mp3Infos = new ArrayList<Mp3Info>();
            // The cursor is walked by count with moveToNext and is closed in finally.
            for (int i = 0; i < localCursor.getCount(); i++) {
                // Each pass moves forward one row before reading, so the first pass starts from
                // the cursor's before-first position and lands on row 0.
                localCursor.moveToNext();
                Mp3Info mp3Info = new Mp3Info();
                long id = localCursor.getLong(localCursor
                        .getColumnIndex(MediaStore.Audio.Media._ID));
                String title = localCursor
                        .getString((localCursor
                                .getColumnIndex(MediaStore.Audio.Media.TITLE)));
                String artist = localCursor
                        .getString(localCursor
                                .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album = localCursor
                        .getString(localCursor
                                .getColumnIndex(MediaStore.Audio.Media.ALBUM));
                String displayName = localCursor
                        .getString(localCursor
                                .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                // The album id is read with getInt and widened to long.
                long albumId = localCursor
                        .getInt(localCursor
                                .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                long duration = localCursor
                        .getLong(localCursor
                                .getColumnIndex(MediaStore.Audio.Media.DURATION));
                long size = localCursor.getLong(localCursor
                        .getColumnIndex(MediaStore.Audio.Media.SIZE));
                String url = localCursor
                        .getString(localCursor
                                .getColumnIndex(MediaStore.Audio.Media.DATA));
                int isMusic = localCursor
                        .getInt(localCursor
                                .getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                if (isMusic != 0) {
                    // 只把音乐添加到集合当中
                    mp3Info.setId(id);
                    mp3Info.setTitle(title);
                    mp3Info.setArtist(artist);
                    mp3Info.setAlbum(album);
                    mp3Info.setDisplayName(displayName);
                    mp3Info.setAlbumId(albumId);
                    mp3Info.setDuration(duration);
                    mp3Info.setSize(size);
                    mp3Info.setUrl(url);
                    mp3Infos.add(mp3Info);
                }
            }
            return mp3Infos;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }
    }


    /**
     * Always decodes the same drawable, whatever small is.
     */
    public static Bitmap getDefaultArtwork(Context context, boolean small) {
        return BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_music_bg);
    }

    /**
     * When albumid is negative, opens a read descriptor for the song's own art; otherwise opens
     * the album's art. The image is then decoded in two passes. A missing file is printed and
     * gives null, and passing two negative ids throws.
     */
    private static Bitmap getArtworkFromFile(Context context, long songid,
                                             long albumid) {
        Bitmap bm = null;
        if (albumid < 0 && songid < 0) {
            throw new IllegalArgumentException(
                    "Must specify an album or a song id");
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            FileDescriptor fd = null;
            if (albumid < 0) {
                Uri uri = Uri
                        .parse("content://media/external/audio/media/" + songid
                                + "/albumart");
                ParcelFileDescriptor pfd = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }
            } else {
                Uri uri = ContentUris.withAppendedId(albumArtUri, albumid);
                ParcelFileDescriptor pfd = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }
            }
            options.inSampleSize = 1;
            // 只进行大小判断
            options.inJustDecodeBounds = true;
            // 调用此方法得到options得到图片的大小
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // The real decode brings the larger side near 600 px, as getArtwork does for large art.
            options.inSampleSize = computeSampleSize(options, 600);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * A negative album_id skips the album URI entirely. The song's own art is tried if song_id is
     * non-negative, then the default image if allowed; otherwise the result is null.
     */
    public static Bitmap getArtwork(Context context, long song_id,
                                    long album_id, boolean allowdefalut, boolean small) {
        if (album_id < 0) {
            if (song_id >= 0) {
                Bitmap bm = getArtworkFromFile(context, song_id, -1);
                if (bm != null) {
                    return bm;
                }
            }
            if (allowdefalut) {
                return getDefaultArtwork(context, small);
            }
            return null;
        }
        ContentResolver res = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(albumArtUri, album_id);
        if (uri != null) {
            InputStream in = null;
            try {
                in = res.openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // 只进行大小判断
                options.inJustDecodeBounds = true;
                // 调用此方法得到options得到图片大小
                BitmapFactory.decodeStream(in, null, options);
                // 我们的目标是在你N pixel的画面上显示。 所以需要调用computeSampleSize得到图片缩放的比例
                if (small) {
                    // A small request aims at about 40 px; anything else aims at about 600 px.
                    options.inSampleSize = computeSampleSize(options, 40);
                } else {
                    options.inSampleSize = computeSampleSize(options, 600);
                }
                // 我们得到了缩放的比例，现在开始正式读入Bitmap数据
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // The stream that gave the size is closed before the second open; finally closes
                // the second.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                in = res.openInputStream(uri);
                return BitmapFactory.decodeStream(in, null, options);
            } catch (FileNotFoundException e) {
                // When the album-art file is missing, the descriptor path is tried with both ids.
                Bitmap bm = getArtworkFromFile(context, song_id, album_id);
                if (bm != null) {
                    // A bitmap with a null config is copied to RGB_565. If that copy fails, the
                    // default image is returned when allowed; otherwise the result is null.
                    if (bm.getConfig() == null) {
                        bm = bm.copy(Bitmap.Config.RGB_565, false);
                        if (bm == null && allowdefalut) {
                            return getDefaultArtwork(context, small);
                        }
                    }
                } else if (allowdefalut) {
                    bm = getDefaultArtwork(context, small);
                }
                return bm;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns an integer divisor that brings each side down toward target without taking a side
     * that starts above target below it. If both sides are under target, including zero, the
     * result is 1.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int target) {
        // 获取比例大小
        int w = options.outWidth;
        int h = options.outHeight;
        // 计算将图片当前大小缩放成target需要多少比例
        int candidateW = w / target;
        int candidateH = h / target;
        int candidate = Math.max(candidateW, candidateH);
        if (candidate == 0) {
            return 1;
        }
        // 如果达不到
        if (candidate > 1) {
            // Each side larger than target can lower the divisor by one if dividing would take it
            // below target. For example, 2000×1000 at 600 starts at 3; the width, 666, keeps it,
            // but the height, 333, lowers it to 2, so the decode comes out at 1000×500.
            if ((w > target) && (w / candidate) < target) {
                candidate -= 1;
            }
        }
        // 如果达不到
        if (candidate > 1) {
            if ((h > target) && (h / candidate) < target) {
                candidate -= 1;
            }
        }
        return candidate;
    }
}

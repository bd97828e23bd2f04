/*
 * Builds a list of songs from the device's external audio media store, and gives helpers to format
 * their durations and load their cover art. Each cursor row becomes a Song, but rows whose path is
 * not an audio file type, or whose size is 10000 bytes or less, are left out. A display name
 * containing a dash is split into singer and title.
 */
package com.dalvora.client_broadcast.music;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.gartetix.lib_base.base.App;
import com.dalvora.client_broadcast.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicUtils {

    //获取音乐数据
    public static List<Song> getMusicData() {
        List<Song> songs = new ArrayList<>();
        Cursor res = App.Companion.getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                null, null, null);

        if (res != null) {
            try {
                while (res.moveToNext()) {

                    Song song = new Song();
                    // replace removes every ".mp3" in the display name, not only a trailing one.
                    song.setSong(res.getString(res.getColumnIndexOrThrow("_display_name")).replace(".mp3", ""));
                    song.setSinger(res.getString(res.getColumnIndexOrThrow("artist")));
                    String path = res.getString(res.getColumnIndexOrThrow("_data"));
                    song.setPath(path);
                    boolean isAudio = MediaFile.isAudioFileType(path);
                    if (!isAudio) {
                        continue;
                    }
                    int duration = res.getInt(res.getColumnIndexOrThrow("duration"));
                    song.setDuration(duration);
                    song.setDurations(formatTime(duration));
                    song.setSize(res.getLong(res.getColumnIndexOrThrow("_size")));
                    song.setImage(getAlbum(path));
                    // 1000 * 10 is 10000 bytes, so only files larger than that are kept.
                    if (res.getLong(res.getColumnIndexOrThrow("_size")) > 1000 * 10) {
                        if (song.getSong().contains("-")) {
                            // Spaces are dropped before the split, so "Singer - Title" gives
                            // "Singer" and "Title". Any part after a second dash is ignored.
                            String[] split = song.getSong().replace(" ", "").split("-");
                            // "歌手-歌名" form; a trailing dash leaves only one part
                            if (split.length > 1) {
                                song.setSinger(split[0]);
                                song.setSong(split[1]);
                            }
                        }
                        songs.add(song);

                    }

                }
            } finally {
                // The cursor is closed even when getColumnIndexOrThrow throws for a missing
                // column.
                res.close();
            }
        }
        return songs;
    }

    //格式化时间
    public static String formatTime(int time) {
        // Input is milliseconds. For example, 125000 gives 2 minutes and 5 seconds, returned as
        // "2:05". Minutes are not wrapped into hours.
        int minute = time / 1000 / 60;
        int seconds = time / 1000 % 60;
        if (seconds < 10) {
            return minute + ":0" + seconds;
        }
        return minute + ":" + seconds;
    }

    //获取专辑图片
    public static Bitmap getAlbum(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        byte[] imgs = mmr.getEmbeddedPicture();
        // The picture bytes are already held in imgs, so the retriever can be released before
        // decoding.
        try {
            mmr.release();
        } catch (IOException ignored) {
        }
        Bitmap bitmap = null;
        if (imgs != null) {
            bitmap = BitmapFactory.decodeByteArray(imgs, 0, imgs.length);
        }
        // Covers both a file with no embedded picture and bytes that fail to decode.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(App.Companion.getContext().getResources(), R.drawable.logo);
        }
        return bitmap;
    }
}

/*
 * Checks the text after a path's last dot, lower-cased with Locale.ROOT, against AUDIO_TYPES.
 */
package com.dalvora.client_broadcast.music;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells audio files by their extension.
 */
public class MediaFile {

    private static final List<String> AUDIO_TYPES = Arrays.asList(
            "mp3", "wav", "m4a", "aac", "amr", "ogg", "oga", "flac", "wma", "mid", "midi", "ape", "opus");

    public static boolean isAudioFileType(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // A path with no dot, or one that ends in a dot, is not audio; "a.MP3" counts as mp3.
        return dot >= 0 && AUDIO_TYPES.contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}

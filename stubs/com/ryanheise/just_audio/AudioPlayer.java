/* Stand-in for just_audio's AudioPlayer (an outside Flutter plug-in, not in this project): one player per id,
   holding its sources and load settings until disposed. It plays nothing. */
package com.ryanheise.just_audio;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.List;
import java.util.Map;

public class AudioPlayer {
    private final String id;
    private final Map<?, ?> loadControl;
    private final List<?> audioSources;
    private boolean disposed;

    public AudioPlayer(Context context, BinaryMessenger messenger, String id, Map<?, ?> loadControl,
                       List<?> audioSources, Boolean offloadSchedulingEnabled) {
        this.id = id;
        this.loadControl = loadControl;
        this.audioSources = audioSources;
    }

    public String getId() {
        return id;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
    }
}

/*
 * Builds an AudioFocusRequest that carries the given listener, focus gain type and audio usage and
 * content type, with delayed focus gain allowed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import apkmanager.stringen.v1.Hcb0f0139;

public final class AudioFocusRequestFactory {
    /**
     * AudioFocusRequest exists only from API 26, and the lint check is suppressed here, so callers
     * must guard the SDK level before calling.
     */
    @SuppressLint("NewApi")
    public final AudioFocusRequest create(AudioManager.OnAudioFocusChangeListener listener,
                                   int focusGain, int usage, int contentType) {
        xf0.e(listener, Hcb0f0139._se_v1("").intern());
        AudioAttributes build = new AudioAttributes
                .Builder()
                .setUsage(usage)
                .setContentType(contentType)
                .build();
        // Because delayed gain is accepted, a focus request made with this object can be answered
        // as delayed, and focus then arrives later through the listener.
        AudioFocusRequest focusRequest = new AudioFocusRequest
                .Builder(focusGain)
                .setAudioAttributes(build)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(listener)
                .build();
        xf0.d(focusRequest, Hcb0f0139._se_v1("").intern());
        return focusRequest;
    }
}

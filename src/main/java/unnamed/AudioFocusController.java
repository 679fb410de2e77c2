/*
 * Wraps an AudioManager to run a voice-communication audio session: the constructor sets defaults
 * of communication mode, transient focus gain, voice-communication usage and speech content type,
 * and the setters change them before a session starts. Callers are expected to call saveAudioState
 * first, then requestAudioFocus, and later restoreAudioState, which puts back the saved mode, mute
 * and speakerphone values and releases focus. On API 26 and above the focus request object built
 * in requestAudioFocus is kept in focusRequest so that restoreAudioState can abandon that same
 * request; older releases abandon focus by listener instead.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AudioFocusController {
    public final AudioManager audioManager;
    public final AudioFocusRequestFactory focusRequestBuilder;
    public final AudioManager.OnAudioFocusChangeListener focusChangeListener;
    public final Context context;
    public final AudioLogger logger;
    public final VersionProvider versionProvider;

    /**
     * Mode, focusGain, usage, contentType and streamType are read only when requestAudioFocus
     * runs, so changing them after a request has no effect until the next request.
     */
    public int contentType;
    public int focusGain;
    public AudioFocusRequest focusRequest;
    public int mode;
    /**
     * Filled by saveAudioState; if restoreAudioState runs without a prior save, these hold the
     * Java defaults 0 and false and are applied as such.
     */
    public int previousMode;
    public boolean previousMicrophoneMute;
    public boolean previousSpeakerphoneOn;
    /**
     * Never set by the constructor, so it stays 0 unless setStreamType is called; it is used only
     * on the pre-API-26 focus path.
     */
    public int streamType;
    public int usage;

    public AudioFocusController(Context context, AudioLogger logger, AudioManager audioManager, VersionProvider versionProvider, AudioFocusRequestFactory focusRequestBuilder, AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        xf0.e(context, StringDecoder.decode("").intern());
        xf0.e(logger, StringDecoder.decode("").intern());
        xf0.e(audioManager, StringDecoder.decode("").intern());
        xf0.e(versionProvider, StringDecoder.decode("").intern());
        xf0.e(focusRequestBuilder, StringDecoder.decode("").intern());
        xf0.e(focusChangeListener, StringDecoder.decode("").intern());
        this.context = context;
        this.logger = logger;
        this.audioManager = audioManager;
        this.versionProvider = versionProvider;
        this.focusRequestBuilder = focusRequestBuilder;
        this.focusChangeListener = focusChangeListener;
        this.mode = AudioManager.MODE_IN_COMMUNICATION;
        this.focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
        this.usage = AudioAttributes.USAGE_VOICE_COMMUNICATION;
        this.contentType = AudioAttributes.CONTENT_TYPE_SPEECH;
    }

    /**
     * Kotlin default-argument bridge: bit 8 of mask replaces versionProvider and bit 16 replaces
     * focusRequestBuilder with fresh default instances, and other bits change nothing here; for
     * example mask 24 replaces both, while mask 8 keeps the given factory.
     */
    public AudioFocusController(Context context, AudioLogger logger, AudioManager audioManager, VersionProvider versionProvider, AudioFocusRequestFactory focusRequestBuilder, AudioManager.OnAudioFocusChangeListener focusChangeListener, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, logger, audioManager, (mask & 8) != 0 ?  new VersionProvider() : versionProvider, (mask & 16) != 0 ?  new AudioFocusRequestFactory() : focusRequestBuilder, focusChangeListener);
    }

    /**
     * Must run before requestAudioFocus changes the mode, otherwise the "previous" mode saved here
     * would already be the session mode.
     */
    public final void saveAudioState() {
        this.previousMode = this.audioManager.getMode();
        this.previousMicrophoneMute = this.audioManager.isMicrophoneMute();
        this.previousSpeakerphoneOn = this.audioManager.isSpeakerphoneOn();
    }

    /**
     * True starts and false stops the Bluetooth SCO link; the call is not tracked here, so
     * restoreAudioState does not undo it.
     */
    public final void setBluetoothScoOn(boolean z) {
        if (z) {
            this.audioManager.startBluetoothSco();
        } else {
            this.audioManager.stopBluetoothSco();
        }
    }

    public final void setSpeakerphoneOn(boolean z) {
        this.audioManager.setSpeakerphoneOn(z);
    }

    /**
     * Returns the configured session mode, not the mode AudioManager currently reports.
     */
    public final int getMode() {
        return this.mode;
    }

    /**
     * Queries the package manager for a feature named by the decoded string and writes a log line
     * only when the feature is present.
     */
    public final boolean hasSystemFeature() {
        boolean hasSystemFeature = this.context.getPackageManager().hasSystemFeature(StringDecoder.decode("").intern());
        if (hasSystemFeature) {
            AudioLogger audioLogger = this.logger;
            String tag = StringDecoder.decode("").intern();
            String aDefault = StringDecoder.decode("").intern();
            audioLogger.log(tag, aDefault);
        }
        return hasSystemFeature;
    }

    public final void setMicrophoneMute(boolean z) {
        this.audioManager.setMicrophoneMute(z);
    }

    /**
     * Restores the mode first and then mute and speakerphone; if requestAudioFocus built no
     * request on API 26+, only the state is restored and focus is left alone.
     */
    @SuppressLint({"NewApi"})
    public final void restoreAudioState() {
        this.audioManager.setMode(this.previousMode);
        setMicrophoneMute(this.previousMicrophoneMute);
        setSpeakerphoneOn(this.previousSpeakerphoneOn);
        if (this.versionProvider.getSdkInt() >= Build.VERSION_CODES.O) {
            AudioFocusRequest audioFocusRequest = this.focusRequest;
            if (audioFocusRequest != null) {
                this.audioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
            // Clearing the stored request makes a second restore skip the abandon call on API 26+.
            this.focusRequest = null;
            return;
        }
        this.audioManager.abandonAudioFocus(this.focusChangeListener);
    }

    public final void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public final void setUsage(int usage) {
        this.usage = usage;
    }

    /**
     * Builds and sends a focus request from the current settings and then switches AudioManager to
     * the configured mode, in both branches.
     */
    @SuppressLint({"NewApi"})
    public final void requestAudioFocus() {
        if (this.versionProvider.getSdkInt() >= Build.VERSION_CODES.O) {
            // Storing the request, including a null one, is what lets restoreAudioState later
            // abandon the same object; a null result skips the focus request but the mode is still
            // set.
            AudioFocusRequest create = this.focusRequestBuilder.create(this.focusChangeListener, this.focusGain, this.usage, this.contentType);
            this.focusRequest = create;
            if (create != null) {
                this.audioManager.requestAudioFocus(create);
            }
        } else {
            // Pre-API-26 path passes streamType as stored, which is 0 unless setStreamType was
            // called.
            this.audioManager.requestAudioFocus(this.focusChangeListener, this.streamType, this.focusGain);
        }
        this.audioManager.setMode(this.mode);
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public final void setFocusGain(int focusGain) {
        this.focusGain = focusGain;
    }
}

/*
 * Watches the device's audio outputs and turns each AudioDeviceInfo into a NamedTag route for a
 * single listener. register stores the listener and attaches this object to AudioManager. After
 * that, the platform calls onAudioDevicesAdded and onAudioDevicesRemoved on the given handler, and
 * both map devices through toAudioRoute and forward each recognized route. containsDevice answers
 * on demand by scanning the current outputs with matchesRoute. The listener field is the only
 * mutable state and is shared between register and both callbacks.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;

public final class AudioDeviceMonitor extends AudioDeviceCallback implements AudioDeviceCallbacks {
    public final AudioManager audioManager;
    public final Handler handler;
    /**
     * Null until register runs; while it is null, device changes are still mapped but nothing is
     * reported.
     */
    public AudioDeviceCallbacks.Listener callback;

    public AudioDeviceMonitor(AudioManager audioManager, Handler handler) {
        Checks.requireParamNotNull(audioManager, StringDecoder._se_v1("").intern());
        Checks.requireParamNotNull(handler, StringDecoder._se_v1("").intern());
        this.audioManager = audioManager;
        this.handler = handler;
    }

    @Override
    public boolean containsDevice(NamedTag route) {
        Checks.requireParamNotNull(route, StringDecoder._se_v1("").intern());
        // The flag 2 is AudioManager.GET_DEVICES_OUTPUTS, so only output devices are scanned and
        // input devices can never produce a match.
        AudioDeviceInfo[] devices = this.audioManager.getDevices(2);
        Checks.requireValueNotNull(devices, StringDecoder._se_v1("").intern());
        boolean found = false;
        // Stops at the first device whose type fits the route's kind; an empty array leaves found
        // false.
        for (AudioDeviceInfo audioDeviceInfo : devices) {
            Checks.requireValueNotNull(audioDeviceInfo, StringDecoder._se_v1("").intern());
            if (matchesRoute(audioDeviceInfo, route)) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public boolean register(AudioDeviceCallbacks.Listener listener) {
        Checks.requireParamNotNull(listener, StringDecoder._se_v1("").intern());
        // The listener is stored before registering so that callbacks arriving on the handler
        // right after registration already find it. A second call replaces the listener and
        // registers the same object again, and the result is true in every case.
        this.callback = listener;
        this.audioManager.registerAudioDeviceCallback(this, this.handler);
        return true;
    }

    /**
     * Maps a device type to a route kind. Bluetooth SCO, A2DP and, from Android S, BLE headset or
     * speaker become Primary. Wired headset, wired headphones and USB headset become Secondary.
     * The built-in earpiece becomes Tertiary and the built-in speaker Quaternary. Any other type,
     * such as an HDMI output, yields null and is dropped by the callers.
     */
    public final NamedTag toAudioRoute(AudioDeviceInfo audioDeviceInfo) {
        Checks.requireParamNotNull(audioDeviceInfo, StringDecoder._se_v1("").intern());
        if (audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET || audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BLE_SPEAKER))) {
            // Only the Bluetooth kind carries a device-specific value, the product name; the other
            // kinds hold no device detail, so two different wired headsets map to routes of the
            // same kind.
            return new NamedTag.Primary(audioDeviceInfo.getProductName().toString());
        }
        if (audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_WIRED_HEADSET && audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_WIRED_HEADPHONES && audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_USB_HEADSET) {
            if (audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) {
                return new NamedTag.Tertiary(null, 1, null);
            }
            if (audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                return new NamedTag.Quaternary(null, 1, null);
            }
            return null;
        }
        return new NamedTag.Secondary(null, 1, null);
    }

    /**
     * Decides by the route's subclass alone, so any Primary route matches every Bluetooth or BLE
     * device whatever name it carries.
     */
    public final boolean matchesRoute(AudioDeviceInfo audioDeviceInfo, NamedTag route) {
        Checks.requireParamNotNull(audioDeviceInfo, StringDecoder._se_v1("").intern());
        Checks.requireParamNotNull(route, StringDecoder._se_v1("").intern());
        if (route instanceof NamedTag.Primary) {
            if (audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET || audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BLE_SPEAKER))) {
                return true;
            }
            return false;
        } else if (route instanceof NamedTag.Tertiary) {
            return audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE;
        } else {
            if (route instanceof NamedTag.Quaternary) {
                return audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER;
            } else if (route instanceof NamedTag.Secondary) {
                // A USB headset counts here only from Android O on, while toAudioRoute accepts it
                // on any version.
                return audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_USB_HEADSET);
            } else {
                // Reached only for a NamedTag subclass other than the four handled above.
                throw new NoWhenBranchMatchedException();
            }
        }
    }

    @Override // android.media.AudioDeviceCallback
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        super.onAudioDevicesAdded(addedDevices);
        // The platform may pass null, in which case nothing is reported.
        if (addedDevices == null) {
            return;
        }
        // Routes are collected first, so unmapped device types are skipped and the listener sees
        // only recognized routes, in the array's order.
        ArrayList routeList = new ArrayList();
        for (AudioDeviceInfo audioDeviceInfo : addedDevices) {
            NamedTag audioRoute = toAudioRoute(audioDeviceInfo);
            if (audioRoute != null) {
                routeList.add(audioRoute);
            }
        }
        Iterable routes = CollectionUtils.toIterable(routeList);
        if (routes == null) {
            return;
        }
        Iterator it = routes.iterator();
        while (it.hasNext()) {
            NamedTag route = (NamedTag) it.next();
            // The field is reread for every route, so if it changes while the loop runs, the
            // remaining routes go to the new value or are dropped if it became null.
            AudioDeviceCallbacks.Listener listener = this.callback;
            if (listener != null) {
                listener.onDeviceAdded(route);
            }
        }
    }

    @Override // android.media.AudioDeviceCallback
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        super.onAudioDevicesRemoved(removedDevices);
        if (removedDevices == null) {
            return;
        }
        // Uses the same mapping as for added devices, so removal of an unmapped device type is
        // silently ignored.
        ArrayList routeList = new ArrayList();
        for (AudioDeviceInfo audioDeviceInfo : removedDevices) {
            NamedTag audioRoute = toAudioRoute(audioDeviceInfo);
            if (audioRoute != null) {
                routeList.add(audioRoute);
            }
        }
        Iterable routes = CollectionUtils.toIterable(routeList);
        if (routes == null) {
            return;
        }
        Iterator it = routes.iterator();
        while (it.hasNext()) {
            NamedTag route = (NamedTag) it.next();
            AudioDeviceCallbacks.Listener listener = this.callback;
            if (listener != null) {
                listener.onDeviceRemoved(route);
            }
        }
    }
}

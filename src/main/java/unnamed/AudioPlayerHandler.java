/*
 * Serves a Flutter method channel that creates, disposes and releases just_audio AudioPlayer
 * instances. Each player is kept in a map under the id string sent by the Dart side. onMethodCall
 * first maps the method name to an index, then runs the create, dispose-one or release-all branch;
 * any other name gets notImplemented. A player must be created before it can be disposed, and
 * after releaseAll empties the map, later calls for an old id find nothing.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.ryanheise.just_audio.AudioPlayer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioPlayerHandler implements MethodChannel.MethodCallHandler {
    public final Context context;
    public final BinaryMessenger messenger;
    /**
     * Live players keyed by id. An entry is added only on create and removed on dispose or
     * releaseAll, so at most one player exists per id.
     */
    public final Map<String, AudioPlayer> audioPlayers = new HashMap<>();

    public AudioPlayerHandler(Context context, BinaryMessenger messenger) {
        this.context = context;
        this.messenger = messenger;
    }

    public void releaseAll() {
        // Iterates over a copy of the values so the map is not walked while players are being
        // disposed, then clears every entry at once.
        for (AudioPlayer player : new ArrayList<>(audioPlayers.values())) {
            player.dispose();
        }
        audioPlayers.clear();
    }

    @Override
    public void onMethodCall(final MethodCall call, final MethodChannel.Result result) {
        String method = call.method;
        int methodIndex = -1;
        // Switches on the hash first and confirms with equals, so a name that only collides on
        // hash still leaves methodIndex at -1 and falls through to notImplemented.
        switch (method.hashCode()) {
            case 3237136:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    methodIndex = 0;
                }
                break;
            case 1999985120:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    methodIndex = 1;
                }
                break;
            case 2146443344:
                if (method.equals(StringDecoder._se_v1("").intern())) {
                    methodIndex = 2;
                }
                break;
            default:
                break;
        }
        String idKey = StringDecoder._se_v1("").intern();
        switch (methodIndex) {
            case 0: {
                final String playerId = call.argument(idKey);
                // A repeated id is reported as an error, and the existing player is left
                // untouched.
                if (audioPlayers.containsKey(playerId)) {
                    result.error(StringDecoder._se_v1("").intern() + playerId + StringDecoder._se_v1("").intern(), null, null);
                    break;
                }
                List<?> audioSourcesData = call.argument(StringDecoder._se_v1("").intern());
                Map<?, ?> loadControl = call.argument(StringDecoder._se_v1("").intern());
                Boolean prefer = call.argument(StringDecoder._se_v1("").intern());
                AudioPlayer player = new AudioPlayer(context, messenger, playerId, loadControl, audioSourcesData, prefer);
                audioPlayers.put(playerId, player);
                result.success(null);
                break;
            }
            case 1: {
                final String playerId = call.argument(idKey);
                AudioPlayer player = audioPlayers.get(playerId);
                if (player != null) {
                    player.dispose();
                    audioPlayers.remove(playerId);
                }
                // Replies with an empty map whether or not the id was known, so disposing twice is
                // not an error.
                result.success(new HashMap<String, Object>());
                break;
            }
            case 2: {
                releaseAll();
                result.success(new HashMap<String, Object>());
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }
}

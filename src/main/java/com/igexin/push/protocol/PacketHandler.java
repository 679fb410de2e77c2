/*
 * Builds socket connection tasks from URLs through the scheduler's task factory interface, and
 * classifies connection tasks by their URL. create yields a SocketConnectionTask only when the URL
 * has the expected prefix and PushConfig.networkAvailable is set, and otherwise returns null.
 * supports checks the URL against two prefixes. getType maps the first part returned by
 * AddressParser.parse to 3, 2 or 0.
 */
package com.igexin.push.protocol;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base64.ChainNode;
import com.igexin.base.framework.net.ConnectionTask;
import com.igexin.base.core.task.AddressParser;
import com.igexin.base.framework.net.impl.socket.SocketConnectionTask;
import com.igexin.scheduler.AlarmTask;
import com.igexin.base.framework.task.api.TaskFactory;
import com.igexin.push.core.PushConfig;

public final class PacketHandler implements TaskFactory {
    private static final byte TYPE_LOW = 1;
    private static final byte TYPE_MEDIUM = 2;
    private static final byte TYPE_HIGH = 3;
    public Context context;

    public PacketHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns null rather than a task when the prefix does not match or the network flag is false,
     * so callers of create must handle a null result.
     */
    private static ConnectionTask createPacket(String url, ChainNode parent) {
        if (url.startsWith(StringDecoder.decode("").intern()) && PushConfig.networkAvailable) {
            return new SocketConnectionTask(url, parent);
        }
        return null;
    }

    /**
     * True when the URL starts with either of the two prefixes; every other URL is unsupported.
     */
    private static boolean isControlPacket(ConnectionTask packet) {
        if (packet.url.startsWith(StringDecoder.decode("").intern())) {
            return true;
        }
        if (packet.url.startsWith(StringDecoder.decode("").intern())) {
            return true;
        }
        return false;
    }

    /**
     * Only element 0 of the parsed address is compared, so parse must return a non-empty array. A
     * first part that matches neither string gives 0.
     */
    private static byte packetType(ConnectionTask packet) {
        String[] result = AddressParser.parse(packet.url);
        if (result[0].equals(StringDecoder.decode("").intern())) {
            return 3;
        }
        if (result[0].equals(StringDecoder.decode("").intern())) {
            return 2;
        }
        return 0;
    }

    @Override // TaskFactory
    public byte getType(AlarmTask task) {
        // The cast requires a ConnectionTask; any other AlarmTask throws ClassCastException.
        return packetType((ConnectionTask) task);
    }

    @Override // TaskFactory
    public AlarmTask create(Object url, Object parent) {
        // Both arguments are cast without checks, so a non-String url or a non-ChainNode parent
        // throws ClassCastException.
        return createPacket((String) url, (ChainNode) parent);
    }

    @Override // TaskFactory
    public boolean supports(AlarmTask task) {
        return isControlPacket((ConnectionTask) task);
    }
}

package com.igexin.base.framework.net.impl.socket;

import com.igexin.base.framework.net.ConnectionTask;
import com.igexin.base64.ChainNode;

/** A socket connection task for an address, with the codec chain its data goes through. */
public class SocketConnectionTask extends ConnectionTask {
    public ChainNode chain;

    public SocketConnectionTask(String url, ChainNode chain) {
        super(url);
        this.chain = chain;
    }
}

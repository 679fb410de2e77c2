package com.igexin.push.protocol.request;

/** Marks a result that ends a request/response exchange: the scheduler drops older pending results for it. */
public interface ResponsePacket {
}

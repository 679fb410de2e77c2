package com.igexin.push.protocol;

/** Marks a packet sent with a reply expected: the scheduler keeps its task pending until a reply or the timeout. */
public class ResultCallback {
}

package com.igexin.support.digest;

/** Same as com.igexin.base.util.HashUtil (digest(String)), under the name its caller imports. */
public class KeyDigest extends com.igexin.base.util.HashUtil {
}

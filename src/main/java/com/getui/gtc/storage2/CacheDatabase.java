/*
 * Supplies AbstractDb with the database name, taken from a decoded constant, and schema version 1.
 */
package com.getui.gtc.storage2;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractDb;

public class CacheDatabase extends AbstractDb {

    @Override
    public String getDbName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }
}

/*
 * Gives AbstractTable this table's creation SQL and name, both decoded constants, and adds no
 * cache or accessors.
 */
package com.getui.gtc.storage2;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;

public class InfoTable extends AbstractTable {

    @Override
    public String createSql() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder._se_v1("").intern();
    }
}

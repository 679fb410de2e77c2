package com.huawei.hms.framework.network.grs.report;

import java.util.List;

/**
 * Bundled GRS server configuration: server addresses, the service and backup paths, the query timeout (s).
 * Filled from the asset as items/text/label/number and read under the names of what they hold.
 */
public class ServerConfig {
    private List<String> serverUrls;
    private String serviceUrlPath;
    private String backupUrlPath;
    private int queryTimeout;

    public void setItems(List<String> items) {
        this.serverUrls = items;
    }

    public void setText(String text) {
        this.serviceUrlPath = text;
    }

    public void setLabel(String label) {
        this.backupUrlPath = label;
    }

    public void setNumber(int number) {
        this.queryTimeout = number;
    }

    public List<String> getServerUrls() {
        return serverUrls;
    }

    public String getServiceUrlPath() {
        return serviceUrlPath;
    }

    public String getBackupUrlPath() {
        return backupUrlPath;
    }

    public int getQueryTimeout() {
        return queryTimeout;
    }
}

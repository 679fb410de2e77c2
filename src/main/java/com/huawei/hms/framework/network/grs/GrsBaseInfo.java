package com.huawei.hms.framework.network.grs;

/**
 * Who asks for routing: the app and the countries known for the user (service, registration, issue).
 */
public class GrsBaseInfo {
    private String appName;
    private String serCountry;
    private String regCountry;
    private String issueCountry;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    /**
     * Query-string parameters of a server request: the app name (given, else this one's) and the known countries.
     */
    public String getGrsReqParamJoint(boolean withRegCountry, boolean withIssueCountry, String app,
        android.content.Context context) {
        StringBuilder joint = new StringBuilder();
        append(joint, "appName", android.text.TextUtils.isEmpty(app) ? appName : app);
        append(joint, "serCountry", serCountry);
        if (withRegCountry) {
            append(joint, "regCountry", regCountry);
        }
        if (withIssueCountry) {
            append(joint, "issueCountry", issueCountry);
        }
        return joint.toString();
    }

    /**
     * Key of one set of request parameters in this package (running queries and retry-after entries).
     */
    public String getGrsParasTag(boolean withRegCountry, boolean withIssueCountry, android.content.Context context) {
        return context.getPackageName() + "?" + getGrsReqParamJoint(withRegCountry, withIssueCountry, appName, context);
    }

    private static void append(StringBuilder joint, String name, String value) {
        if (!android.text.TextUtils.isEmpty(value)) {
            joint.append(joint.length() == 0 ? "" : "&").append(name).append('=').append(value);
        }
    }
}

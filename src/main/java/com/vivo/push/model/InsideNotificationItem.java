/*
 * Adds the target and picture data the client needs internally to the public notification fields.
 * NotificationConverter writes and reads all of these fields as JSON, and its convert copy for the
 * app drops the extra ones.
 */
package com.vivo.push.model;

/**
 * A notification item as the push service sends it: the public message plus target and picture fields.
 */
public class InsideNotificationItem extends UPSNotificationMessage {
    private int targetType;
    private String tragetContent;
    private String iconUrl;
    private String coverUrl;
    private String purePicUrl;
    /**
     * Defaults to false, as a missing key does in NotificationConverter.fromJson.
     */
    private boolean showBigPicOnMobileNet;

    public int getTargetType() {
        return this.targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTragetContent() {
        return this.tragetContent;
    }

    public void setTragetContent(String tragetContent) {
        this.tragetContent = tragetContent;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * With the URL nulled, NotificationConverter.toJson leaves the coverUrl key out, since
     * org.json drops keys put with a null value.
     */
    public void clearCoverUrl() {
        this.coverUrl = null;
    }

    public String getPurePicUrl() {
        return this.purePicUrl;
    }

    public void setPurePicUrl(String purePicUrl) {
        this.purePicUrl = purePicUrl;
    }

    /**
     * As with clearCoverUrl, the purePicUrl key is then left out of later JSON.
     */
    public void clearPurePicUrl() {
        this.purePicUrl = null;
    }

    public boolean isShowBigPicOnMobileNet() {
        return this.showBigPicOnMobileNet;
    }

    public void setShowBigPicOnMobileNet(boolean showBigPicOnMobileNet) {
        this.showBigPicOnMobileNet = showBigPicOnMobileNet;
    }
}

/*
 * Carries two package names an advertisement message names: the advertised package and the package
 * whose install it promotes. Both are fixed at construction, stored unchecked, and may be null.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

/** The advertised package and the package whose install it promotes. */
public class AdvertisementOption implements Serializable {
    private final String adPackage;
    private final String adInstallPackage;

    public AdvertisementOption(String adPackage, String adInstallPackage) {
        this.adPackage = adPackage;
        this.adInstallPackage = adInstallPackage;
    }

    public String getAdPackage() {
        return adPackage;
    }

    public String getAdInstallPackage() {
        return adInstallPackage;
    }
}

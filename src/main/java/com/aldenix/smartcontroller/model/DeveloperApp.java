package com.aldenix.smartcontroller.model;

import java.io.Serializable;

/**
 * An app of the developer, shown as a card that opens its store address.
 */
public class DeveloperApp implements Serializable {

    private int resourceAppImage;
    private String appName;
    private String playStoreAppPath;

    public DeveloperApp(int resourceAppImage, String appName, String playStoreAppPath) {
        this.resourceAppImage = resourceAppImage;
        this.appName = appName;
        this.playStoreAppPath = playStoreAppPath;
    }

    public int getResourceAppImage() {
        return resourceAppImage;
    }

    public String getAppName() {
        return appName;
    }

    public String getPlayStoreAppPath() {
        return playStoreAppPath;
    }
}

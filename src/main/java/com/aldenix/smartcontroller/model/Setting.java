package com.aldenix.smartcontroller.model;

/**
 * One feature of a profile (a Tools feature code and its drawable id) with the time range, in the
 * form "HH:mm - HH:mm", in which it is switched on.
 */
public class Setting {

    private int id;
    private int featureImage;
    private int feature;
    private String rangeTime;
    private int state;
    private int idProfile;

    public Setting(int id, int featureImage, int feature, String rangeTime, int state, int idProfile) {
        this.id = id;
        this.featureImage = featureImage;
        this.feature = feature;
        this.rangeTime = rangeTime;
        this.state = state;
        this.idProfile = idProfile;
    }

    public int getId() {
        return id;
    }

    public int getFeatureImage() {
        return featureImage;
    }

    public int getFeature() {
        return feature;
    }

    public String getRangeTime() {
        return rangeTime;
    }

    public int getState() {
        return state;
    }

    public int getIdProfile() {
        return idProfile;
    }
}

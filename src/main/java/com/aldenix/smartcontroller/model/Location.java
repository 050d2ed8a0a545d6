/*
 * Holds one stored place: its database id, a name, a latitude and longitude, and the drawable id
 * of its icon. Fields have getters but no setters, so an instance keeps the values it was built
 * with.
 */
package com.aldenix.smartcontroller.model;

/**
 * A stored place: a name, its coordinates and the drawable id of its icon.
 */
public class Location {

    private int id;
    private String name;
    private double latitude;
    private double longitude;
    private int idIcon;

    public Location(int id, String name, double latitude, double longitude, int idIcon) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.idIcon = idIcon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getIdIcon() {
        return idIcon;
    }
}

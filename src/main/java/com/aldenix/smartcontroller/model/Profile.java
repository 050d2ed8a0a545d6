/*
 * Holds one profile: its id, name, enabled or disabled state, and the id of its location, which
 * AlarmManagerService resolves through getLocationViaId. No setters, so values stay as built.
 */
package com.aldenix.smartcontroller.model;

/**
 * A profile tied to one location; state is Tools.ENABLE_PROFILE or Tools.DISABLE_PROFILE.
 */
public class Profile {

    private int id;
    private String name;
    private int state;
    private int idLocation;

    public Profile(int id, String name, int state, int idLocation) {
        this.id = id;
        this.name = name;
        this.state = state;
        this.idLocation = idLocation;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public int getIdLocation() {
        return idLocation;
    }
}

package com.pelnelix.ventures.navigation.bean;

/**
 * The update check result kept in the "update_info" preferences as JSON.
 */
public class UpdateInfo {
    private int id;
    private int update_type;
    private int is_force;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }
}

/*
 * Holds the update check result as one mutable object shared by the whole process. Whoever checks
 * for updates stores the result through the setters, and readers see the latest values.
 */
package com.pelnelix.ventures.navigation.bean;

/**
 * The latest update check result of this process.
 */
public class UpdateInformation {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same fields.
     */
    private static final UpdateInformation INSTANCE = new UpdateInformation();
    private int id;
    private int updateType;
    /**
     * is_force of the reply.
     */
    private int status;
    private String title;
    private String content;
    private String updateUrl;

    private UpdateInformation() {
    }

    public static UpdateInformation getInstance() {
        return INSTANCE;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}

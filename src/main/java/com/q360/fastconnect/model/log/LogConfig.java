/*
 * Holds the identifiers that go with a log upload and turns them into a JSON string through the
 * shared Gson instance from GsonHolder.
 */
package com.q360.fastconnect.model.log;

import com.q360.voice.base.retrofit.support.GsonHolder;

public class LogConfig {
    /**
     * Each field is a plain string set through its setter, with no check and no default, so any
     * field left unset stays null.
     */
    private String uniqid;
    private String module;
    private String project_id;
    private String sub_project_id;
    private String scene_id;

    /**
     * All five fields go through GsonHolder's Gson, so how null fields appear depends on how that
     * instance is set up.
     */
    public String toJson() {
        return GsonHolder.getGson().toJson(this);
    }

    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getSub_project_id() {
        return sub_project_id;
    }

    public void setSub_project_id(String sub_project_id) {
        this.sub_project_id = sub_project_id;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }
}

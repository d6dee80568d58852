/*
 * Holds one project category's ID, name, image path and marks; its accessors store and return
 * values without checks.
 */
package com.selmetor.sangnabao.ui.project;

import java.util.List;

/**
 * 项目类型
 */
public class ProjectType {
    private String id;
    private String name;
    private String imgAbsoluteNetworkPath;
    /**
     * Stays null until setMarkList runs, unlike Project's marker list, so check for null before
     * iterating.
     */
    private List<String> markList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgAbsoluteNetworkPath() {
        return imgAbsoluteNetworkPath;
    }

    public void setImgAbsoluteNetworkPath(String imgAbsoluteNetworkPath) {
        this.imgAbsoluteNetworkPath = imgAbsoluteNetworkPath;
    }

    public List<String> getMarkList() {
        return markList;
    }

    public void setMarkList(List<String> markList) {
        this.markList = markList;
    }
}

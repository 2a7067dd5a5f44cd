/*
 * Holds one permission name and its prompt label. getPermission and getLabel return what setName
 * and setDescription stored, and both are null until set.
 */
package com.lorlalia;

/**
 * A runtime permission and the label that the permission prompt shows for it.
 */
public class PermissionItem {
    private String name;
    private String description;

    public String getPermission() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

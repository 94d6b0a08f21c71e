package com.dalvitro.model;

/**
 * One user a saved document can be assigned to: the id sent as AssignedTo, the name shown in the
 * list, and whether the user is ticked.
 */
public class DMSUsers {

    private String id = "", name = "";
    private boolean selected = false;

    public DMSUsers(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

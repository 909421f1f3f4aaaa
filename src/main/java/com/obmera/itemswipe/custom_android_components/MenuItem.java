/*
 * Holds the values of one drawer entry and has no logic of its own. Each getter returns what its
 * setter last stored, or the field default if nothing was set: null for objects and 0 for the
 * ints.
 */
package com.obmera.itemswipe.custom_android_components;

/**
 * One entry of the navigation drawer: what it shows and what a tap on it does.
 */
public class MenuItem {
    private String name;
    private int icon;
    private String view;
    private int groupId;
    private String actionSku;
    private String actionUrl;
    /**
     * The array itself is stored and returned, not a copy, so later changes to it are seen here.
     */
    private String[] subMenuItems;
    private String isClickedPreference;
    /**
     * Boxed, so a value that was never assigned reads as null rather than false.
     */
    private Boolean actionIsShare;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }

    public String getView() { return view; }
    public void setView(String view) { this.view = view; }

    public int getGroupId() { return groupId; }
    public void setGroupId(int groupId) { this.groupId = groupId; }

    public String getActionSku() { return actionSku; }
    public void setActionSku(String actionSku) { this.actionSku = actionSku; }

    public String getActionUrl() { return actionUrl; }
    public void setActionUrl(String actionUrl) { this.actionUrl = actionUrl; }

    public String[] getSubMenuItems() { return subMenuItems; }
    public void setSubMenuItems(String[] subMenuItems) { this.subMenuItems = subMenuItems; }

    public String getIsClickedPreference() { return isClickedPreference; }
    public void setIsClickedPreference(String isClickedPreference) { this.isClickedPreference = isClickedPreference; }

    public Boolean getActionIsShare() { return actionIsShare; }
}

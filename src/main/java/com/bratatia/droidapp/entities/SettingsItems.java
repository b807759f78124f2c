package com.bratatia.droidapp.entities;

/**
 * One row of the settings list: a plain row (type 0), a switch (type 1) or a section header
 * (type 2).
 */
public class SettingsItems {
    private final String name;
    private final String category;
    private final int type;
    private boolean on;
    private boolean sectionHeader;

    public SettingsItems(String name, String category, int type, boolean on) {
        this.name = name;
        this.category = category;
        this.type = type;
        this.on = on;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public boolean isSectionHeader() {
        return sectionHeader;
    }

    public void setToSectionHeader() {
        sectionHeader = true;
    }
}

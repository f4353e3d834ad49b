/*
 * Immutable value holder for one project-list row: the constructor stores every argument unchecked
 * and each accessor returns its field unchanged. Colours and the status icon are plain ints and
 * the dates are already display strings, so all formatting and lookups happen before a row is
 * built.
 */
package com.torsavex.p6prolink;

/**
 * One row of the project list, built by ProjectListLoadTask and shown by ProjectListAdapter.
 */
class ProjectRowItem {
    /**
     * Package-visible and without an accessor, unlike the other fields; it holds the project list
     * screen passed in by whatever builds the row.
     */
    final kris_04_2_ProjectList projectList;
    private final int primaryColor;
    private final int secondaryColor;
    private final int statusIcon;
    private final String projectId;
    private final String shortName;
    private final String wbsName;
    private final String planStartDate;
    private final String planEndDate;
    private final String lastRecalcDate;

    ProjectRowItem(kris_04_2_ProjectList projectList, int primaryColor, int secondaryColor, int statusIcon,
                   String projectId, String shortName, String wbsName,
                   String planStartDate, String planEndDate, String lastRecalcDate) {
        this.projectList = projectList;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.statusIcon = statusIcon;
        this.projectId = projectId;
        this.shortName = shortName;
        this.wbsName = wbsName;
        this.planStartDate = planStartDate;
        this.planEndDate = planEndDate;
        this.lastRecalcDate = lastRecalcDate;
    }

    int primaryColor() { return primaryColor; }

    int secondaryColor() { return secondaryColor; }

    int statusIcon() { return statusIcon; }

    String projectId() { return projectId; }

    String shortName() { return shortName; }

    String wbsName() { return wbsName; }

    String planStartDate() { return planStartDate; }

    String planEndDate() { return planEndDate; }

    String lastRecalcDate() { return lastRecalcDate; }
}

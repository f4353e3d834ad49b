/*
 * Binds a list of ProjectRowItem rows to the project list, with one inflated row layout per item.
 * getView fills the id, names, dates and status icon from the row item. It paints the icon and the
 * first three text fields with the item's primary color, and the date fields and the row
 * background with its secondary color. getItem returns the project id string, while getItemId is
 * simply the position.
 */
package com.torsavex.p6prolink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter that shows the project rows in the project list.
 */
class ProjectListAdapter extends BaseAdapter {

    final kris_04_2_ProjectList projectList;
    /**
     * Raw list in which every element must be a ProjectRowItem, since each read casts to it.
     */
    private ArrayList rows;
    private LayoutInflater inflater;
    private int layoutResource;

    /**
     * Creates the adapter for the given row layout and rows.
     */
    public ProjectListAdapter(kris_04_2_ProjectList projectList,
                              Context context,
                              int layoutResource,
                              ArrayList rows) {
        this.projectList = projectList;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResource = layoutResource;
        this.rows = rows;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
     */
    public String getProjectId(int position) {
        ProjectRowItem listitem = (ProjectRowItem) rows.get(position);
        return listitem.projectId();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the id string rather than the row item, so callers of getItem receive a String.
        return getProjectId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused. Only when none is given is the layout inflated, with
        // attachToRoot false because the ListView adds the view itself.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);
        }

        ProjectRowItem listitem = (ProjectRowItem) rows.get(position);

        ImageView checkActivityView = (ImageView) convertView.findViewById(R.id.SIGNAL_PROJ_STATUS);
        TextView projectIdView = (TextView) convertView.findViewById(R.id.PROJ_ID);
        TextView projectShortNameView = (TextView) convertView.findViewById(R.id.PROJ_SHORT_NAME);
        TextView wbsNameView = (TextView) convertView.findViewById(R.id.WBS_NAME);
        TextView planStartDateView = (TextView) convertView.findViewById(R.id.PLAN_START_DATE);
        TextView planEndDateView = (TextView) convertView.findViewById(R.id.PLAN_END_DATE);
        TextView lastRecalcDateView = (TextView) convertView.findViewById(R.id.LAST_RECALC_DATE);
        RelativeLayout projectListView = (RelativeLayout) convertView.findViewById(R.id.PROJLIST);

        // Every view's text and color is set on each call, so a recycled row keeps no values or
        // colors from the item it showed before.
        checkActivityView.setImageResource(listitem.statusIcon());
        projectIdView.setText(listitem.projectId());
        projectShortNameView.setText(listitem.shortName());
        wbsNameView.setText(listitem.wbsName());
        planStartDateView.setText(listitem.planStartDate());
        planEndDateView.setText(listitem.planEndDate());
        lastRecalcDateView.setText(listitem.lastRecalcDate());

        checkActivityView.setBackgroundColor(listitem.primaryColor());
        projectIdView.setBackgroundColor(listitem.primaryColor());
        projectShortNameView.setBackgroundColor(listitem.primaryColor());
        wbsNameView.setBackgroundColor(listitem.primaryColor());
        planStartDateView.setBackgroundColor(listitem.secondaryColor());
        planEndDateView.setBackgroundColor(listitem.secondaryColor());
        lastRecalcDateView.setBackgroundColor(listitem.secondaryColor());
        projectListView.setBackgroundColor(listitem.secondaryColor());

        return convertView;
    }
}

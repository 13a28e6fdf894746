/*
 * Feeds an ExpandableListView with a score report built from a submitted test paper. Group 0 is a
 * header row of column titles with no children. Each later group p shows component p-1 of the
 * paper's component list, and its score-list entries are that group's children. Every method keeps
 * this one-row offset between group positions and list indexes. Group rows and the header share
 * one layout whose sub-layouts are shown or hidden per call. Children use a second layout, and
 * both kinds keep their looked-up views in a holder stored as the view's tag.
 */
package cn.dalsalia.com.toefl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.domain.ComponentEntify;
import cn.dalsalia.com.toefl.domain.SubmitTestPaperReturnData;
import cn.dalsalia.com.toefl.domain.TopicComponentEntify;
import cn.dalsalia.com.toefl.utils.CommonUtils;

import java.util.List;

public class SimulationAnswerReportStatisticsAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Read from returnData once in the constructor; every position lookup below assumes the list
     * keeps its size while the adapter is in use.
     */
    private List<ComponentEntify> componentEntifys;
    private LayoutInflater mInflater;
    private SubmitTestPaperReturnData returnData;


    public SimulationAnswerReportStatisticsAdapter(Context context, SubmitTestPaperReturnData returnData) {
        this.mContext = context;
        this.returnData = returnData;
        componentEntifys = returnData.getComponentList();
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions, so the header row has id 0 and component groups start at 1.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        // One extra group for the header row, e.g. 4 components give 5 groups, positions 0 to 4.
        return componentEntifys.size() + 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The header never has children, so tapping it opens no rows and getChild is never asked
        // for group 0.
        if (groupPosition == 0) {
            return 0;
        } else {
            return componentEntifys.get(groupPosition - 1).getScoreList().size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition == 0) {
            // The header has no component behind it, so callers of getGroup must handle null at
            // position 0.
            return null;
        }
        return componentEntifys.get(groupPosition - 1);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only valid for groupPosition of at least 1; group 0 reports zero children, so the list
        // never requests one there.
        return componentEntifys.get(groupPosition - 1).getScoreList().get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupHolder groupHolder;
        // The layout is inflated and searched once per new view; recycled views bring their holder
        // back through the tag. Because header and data rows share this layout, each call must set
        // every visibility again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.simulation_answer_report_statistic_item, parent, false);
            groupHolder = new GroupHolder();
            groupHolder.openView = (ImageView) convertView.findViewById(R.id.statistic_open);
            groupHolder.typeView = (TextView) convertView.findViewById(R.id.statistic_type);
            groupHolder.TimeView = (TextView) convertView.findViewById(R.id.statistic_time);
            groupHolder.ratioView = (TextView) convertView.findViewById(R.id.statistic_ratio);
            groupHolder.accuracyView = (TextView) convertView.findViewById(R.id.statistic_accuracy);
            groupHolder.typeCategoryView = (TextView) convertView.findViewById(R.id.statistic_type_category);
            groupHolder.TimeCategoryView = (TextView) convertView.findViewById(R.id.statistic_time_category);
            groupHolder.ratioCategoryView = (TextView) convertView.findViewById(R.id.statistic_ratio_category);
            groupHolder.accuracyCategoryView = (TextView) convertView.findViewById(R.id.statistic_accuracy_category);
            groupHolder.categoryLayout = (LinearLayout) convertView.findViewById(R.id.statistic_category);
            groupHolder.dataLayout = (LinearLayout) convertView.findViewById(R.id.statistic_data);
            groupHolder.categoryLine = convertView.findViewById(R.id.statistic_category_line);
            groupHolder.dataLine = convertView.findViewById(R.id.statistic_data_line);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The header only needs the four column titles, so it returns before touching any
        // component data.
        if (groupPosition == 0) {
            groupHolder.categoryLine.setVisibility(View.VISIBLE);
            groupHolder.categoryLayout.setVisibility(View.VISIBLE);
            groupHolder.dataLayout.setVisibility(View.GONE);
            groupHolder.dataLine.setVisibility(View.GONE);
            groupHolder.typeCategoryView.setText(R.string.prerun_category);
            groupHolder.TimeCategoryView.setText(R.string.prerun_time);
            groupHolder.ratioCategoryView.setText(R.string.prerun_right_all);
            groupHolder.accuracyCategoryView.setText(R.string.prerun_accuracy);
            return convertView;
        }
        // A recycled view may last have been the header, so the header parts are hidden and the
        // data parts shown again here.
        groupHolder.categoryLayout.setVisibility(View.GONE);
        groupHolder.dataLine.setVisibility(View.VISIBLE);
        groupHolder.dataLayout.setVisibility(View.VISIBLE);
        groupHolder.categoryLine.setVisibility(View.GONE);
        ComponentEntify reportStatistic = componentEntifys.get(groupPosition - 1);
        // Only these four names set the label; for any other name the label keeps whatever text
        // the view last held.
        if (reportStatistic.getComponentname().equals("READING")) {
            groupHolder.typeView.setText(mContext.getString(R.string.prerun_reading));
        } else if (reportStatistic.getComponentname().equals("LISTENING")) {
            groupHolder.typeView.setText(mContext.getString(R.string.listening));
        } else if (reportStatistic.getComponentname().equals("SPEAKING")) {
            groupHolder.typeView.setText(mContext.getString(R.string.speaking));
        } else if (reportStatistic.getComponentname().equals("WRITING")) {
            groupHolder.typeView.setText(mContext.getString(R.string.writing));
        }

        // The stored time is a millisecond count in text form, turned into whole seconds before
        // formatting, e.g. "95000" gives 95. Text that isn't an integer throws
        // NumberFormatException.
        groupHolder.TimeView.setText(CommonUtils.timeToString2(Integer.parseInt(reportStatistic.getDotime()) / 1000));
        // k is the sum of every child's right count (答对/总数). Each one must parse as an int.
        int k = 0;
        for (int x = 0; x < reportStatistic.getScoreList().size(); x++) {
            int dd = Integer.parseInt(reportStatistic.getScoreList().get(x).getCorrectanswer());
            k += dd;
        }
        // A zero total is shown as a dash rather than 0, e.g. "--/20"; a total of 12 gives
        // "12/20".
        if (k == 0) {
            groupHolder.ratioView.setText("--/" + reportStatistic.getNumberofquesitons());
        } else {
            groupHolder.ratioView.setText(k + "/" + reportStatistic.getNumberofquesitons());
        }
        // A missing accuracy shows "0"; otherwise the text is parsed as a float and formatted by
        // changePercentage.
        if (reportStatistic.getAccuracy() != null) {
            groupHolder.accuracyView.setText(CommonUtils.changePercentage(Float.parseFloat(reportStatistic.getAccuracy())));
        } else {
            groupHolder.accuracyView.setText("0");
        }
        // The arrow image follows the expanded state on every bind, since recycled views keep the
        // last image set.
        if (!isExpanded) {
            groupHolder.openView.setImageResource(R.drawable.colse);
        } else {
            groupHolder.openView.setImageResource(R.drawable.open);
        }
        // The last component group sits at position size(), e.g. 4 with four components, and hides
        // its bottom divider.
        if (groupPosition == componentEntifys.size()) {
            groupHolder.dataLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Child rows reuse the group holder type but fill only the four text fields found in the
        // child layout.
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.simulation_answer_report_statistic_type_item, parent, false);
            groupHolder = new GroupHolder();
            groupHolder.typeView = (TextView) convertView.findViewById(R.id.statistic_question_type);
            groupHolder.TimeView = (TextView) convertView.findViewById(R.id.statistic_question_time);
            groupHolder.ratioView = (TextView) convertView.findViewById(R.id.statistic_question_ratio);
            groupHolder.accuracyView = (TextView) convertView.findViewById(R.id.statistic_question_accuracy);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // Same one-row offset as the groups: child rows of group p come from component p-1.
        ComponentEntify reportStatistic = componentEntifys.get(groupPosition - 1);
        TopicComponentEntify reportStatisticType = reportStatistic.getScoreList().get(childPosition);

        groupHolder.typeView.setText(reportStatisticType.getComponentname());
        // Children always show a dash in the time column.
        groupHolder.TimeView.setText("--");
        groupHolder.ratioView.setText(reportStatisticType.getCorrectanswer() + "/" + reportStatisticType.getNumberofquesitons());
        // Speaking and writing rows show a dash for accuracy. Other rows parse the entry's
        // accuracy as a float, which throws if it is null or not numeric.
        if (reportStatistic.getComponentname().equals("SPEAKING")
                || reportStatistic.getComponentname().equals("WRITING")) {
            groupHolder.accuracyView.setText("--");
        } else {
            groupHolder.accuracyView.setText(CommonUtils.changePercentage(Float.parseFloat(reportStatisticType.getAccuracy())));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows do not respond to selection.
        return false;
    }

    /**
     * Holds views for both row kinds; child rows use only typeView, TimeView, ratioView and
     * accuracyView, and group rows use all of them.
     */
    private class GroupHolder {
        LinearLayout categoryLayout;
        LinearLayout dataLayout;
        ImageView openView;
        TextView typeView;
        TextView TimeView;
        TextView ratioView;
        TextView accuracyView;
        TextView typeCategoryView;
        TextView TimeCategoryView;
        TextView ratioCategoryView;
        TextView accuracyCategoryView;
        View categoryLine;
        View dataLine;
    }
}

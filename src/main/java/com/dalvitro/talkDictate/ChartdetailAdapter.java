/*
 * Backs the chart-detail ExpandableListView. Each group is a heading from list_chartheading, and
 * its children are the Spanned entries stored under that heading in chart_hdetail. Both
 * collections are kept as the references passed in. Group ids are group positions and child ids
 * are positions within the group.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChartdetailAdapter extends BaseExpandableListAdapter
{

	private List<String> list_chartheading;
	private Map<String, List<Spanned>> chart_hdetail;
	ProgressDialog dialog;
	Context context;
	ArrayList<String> chart_info;
	
	public ChartdetailAdapter(Activity act,List<String> list_chartheading,Map<String, List<Spanned>> chart_hdetail)
	{
		this.context = act;
		this.chart_hdetail=chart_hdetail;
		this.list_chartheading = list_chartheading;
	}
	
	public String getItem(int position) {
	    return chart_info.get(position);
	}
	

	@Override
	public Object getChild(int groupPosition, int childrenPosition) {
		// Every heading must have a list in chart_hdetail; ChartDetailActivity puts exactly one
		// list per heading it adds.
		return chart_hdetail.get(list_chartheading.get(groupPosition)).get(childrenPosition);
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		String fontf[] = {"fonts/RobotoLight.ttf","fonts/RobotoRegular.ttf"};
		// A new row is inflated only when there is no view to recycle; its ViewHolder is stored in
		// the tag so reused rows skip findViewById.
		if (convertView == null) 
		{
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.customchartdetail,parent, false);
			holder = new ViewHolder();

			holder.tv_chartdetail = (TextView) convertView.findViewById(R.id.txt_chartdetail);
		
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();	
		}

		Spanned childText = (Spanned)getChild(groupPosition,childPosition);

		holder.tv_chartdetail.setText(childText);

		// RobotoLight is loaded from assets again on every bind, and it replaces whatever typeface
		// a recycled row had.
		Typeface tp = Typeface.createFromAsset(context.getAssets(), fontf[0]);
		holder.tv_chartdetail.setTypeface(tp);

		return convertView;
	}

	
	@Override
	public int getChildrenCount(int groupPositon) {
		// The child count is the size of the heading's list, which ChartDetailActivity fills with
		// exactly one entry.
		return chart_hdetail.get(list_chartheading.get(groupPositon)).size();
	}

	@Override
	public Object getGroup(int groupPositon) 
	{
		return list_chartheading.get(groupPositon);
	}

	@Override
	public int getGroupCount() 
	{
		return list_chartheading.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) 
	{
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup padrent)
	{
		final String  headerTitle = (String) getGroup(groupPosition);

		if (convertView == null)
		{
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The group row is inflated without a parent, so layout params from the parent are not
			// applied to its root.
			convertView = infalInflater.inflate(R.layout.group_item, null);
		}
	
		TextView tv_heading = (TextView) convertView.findViewById(R.id.txt_hdate);
		ImageView lv_mode = (ImageView)convertView.findViewById(R.id.img_lv_mode);
		tv_heading.setText(headerTitle);

		// The indicator image follows the expanded state passed in by the list view on each bind.
		if (isExpanded)
		{
			lv_mode.setImageResource(R.drawable.img_expended);
		}
		else 
		{
			lv_mode.setImageResource(R.drawable.img_collapse);	
		}
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() 
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPositon, int childPosition) 
	{
		return true;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPositon) 
	{
		return childPositon;
	}
	
		
	class ViewHolder 
	{
		TextView tv_chartdetail;
	}
}

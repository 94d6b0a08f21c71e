/*
 * Binds a list of Chart items to rows showing each chart's getChart_pname, visit date and
 * getChart_pgender values, all drawn in a font loaded from the app's assets. getView reuses a
 * recycled row and its tagged ViewHolder when one is given, and inflates a new row otherwise.
 */
package com.dalvitro.talkDictate;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvitro.model.Chart;

import java.util.ArrayList;

public class ChartAdapter extends ArrayAdapter<Chart> {

	public ChartAdapter (Context context, ArrayList<Chart> al_chart) {
		super(context, R.layout.custom_chart, al_chart);
		
		this.context=context;
		this.al_chart=al_chart;
	}

	Context context;
	View row_view;
	ArrayList<Chart> al_chart;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		row_view=convertView;
		ViewHolder holder = new ViewHolder();
		
		String[] path_Names = {"fonts/RobotoLight.ttf","fonts/RobotoRegular.ttf"};
		
		if (row_view == null) {
			row_view = ((LayoutInflater) context.getSystemService(
				      Context.LAYOUT_INFLATER_SERVICE)).inflate(
				      R.layout.custom_chart, parent, false);
				
				holder.tv_chartpname = (TextView) row_view.findViewById(R.id.tv_chart_pname);
				holder.tv_chartvisitdate = (TextView) row_view.findViewById(R.id.tv_chartvisitdate);
				holder.tv_chartgender = (TextView) row_view.findViewById(R.id.tv_chart_pgender);
							
				row_view.setTag(holder);
			
			
		}else {
			holder = (ViewHolder) row_view.getTag();
		}
		
		
		// Concatenating with an empty string converts whatever the getter returns to a String, so
		// a null shows as the text "null".
		holder.tv_chartpname.setText(""+al_chart.get(position).getChart_pname());
		holder.tv_chartvisitdate.setText("Visit Date: "+ al_chart.get(position).getChart_visitdate());
		holder.tv_chartgender.setText(""+al_chart.get(position).getChart_pgender());
		
		// Only the first entry of path_Names is used; the font is loaded from assets on every call
		// and applied to all three views.
		Typeface font = Typeface.createFromAsset(context.getAssets(), path_Names[0]);

		holder.tv_chartpname.setTypeface(font);
		holder.tv_chartvisitdate.setTypeface(font);
		holder.tv_chartgender.setTypeface(font);
		
		return row_view;
		
	}
	
	
	public class ViewHolder{
		
		TextView tv_chartpname,tv_chartvisitdate,tv_chartgender;
	}
}

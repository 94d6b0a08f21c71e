/*
 * Fills each list row from a PatientSearch, showing its name and date of birth in the custom_psrch
 * layout with a font loaded from the app's assets. Rows are reused: a ViewHolder kept in the
 * view's tag saves later findViewById calls. getView reads from its own copy of the list, made
 * when the adapter is built.
 */
package com.dalvitro.talkDictate;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvitro.model.PatientSearch;

import java.util.ArrayList;

public class SrchPatientAdapter extends ArrayAdapter<PatientSearch> {

	Context context;
	ArrayList<PatientSearch> patientinfo;

	public SrchPatientAdapter(Context context, ArrayList<PatientSearch> values) {
		super(context, R.layout.custom_psrch, values);
		this.context = context;
		patientinfo = new ArrayList<PatientSearch>();
		// patientinfo is a separate list filled once here; later changes to the caller's list
		// don't reach it.
		patientinfo.addAll(values);
	}

	class ViewHolder {
		TextView tv_fname, tv_date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated only when no recycled view is given. Passing false for attach
		// leaves adding the row to the list.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.custom_psrch, parent, false);
			holder = new ViewHolder();
			holder.tv_fname = (TextView) convertView.findViewById(R.id.txt_fname);
			holder.tv_date = (TextView) convertView.findViewById(R.id.txt_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PatientSearch pinfo = patientinfo.get(position);
		try {
			holder.tv_fname.setText(pinfo.getpName());
			holder.tv_date.setText(pinfo.getpDOB());
			
			String fontPath_robotolight = "fonts/"+"RobotoLight.ttf";
	
			// Loading Font Face
			Typeface tf_robotolight = Typeface.createFromAsset(context.getAssets(), fontPath_robotolight);
	
			// Applying font
			holder.tv_date.setTypeface(tf_robotolight);
			holder.tv_fname.setTypeface(tf_robotolight);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

}

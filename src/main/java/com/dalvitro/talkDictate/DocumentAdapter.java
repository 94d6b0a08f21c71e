/*
 * Lists Documents items, one row each, showing patient name, "Upload Date: " followed by the date,
 * and gender, all set in RobotoLight. Rows are recycled, with a ViewHolder kept in each view's tag
 * to hold the three TextViews.
 */
package com.dalvitro.talkDictate;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvitro.model.Documents;

import java.util.ArrayList;

public class DocumentAdapter extends ArrayAdapter<Documents>
{
	Context context;
	View row_view;
	ArrayList<Documents> al_document;
	public DocumentAdapter(Context context, ArrayList<Documents> al_document) 
	{
		super(context,R.layout.customdocument,al_document);
		this.context=context;
		this.al_document=al_document;
	}
	
	public class ViewHolder 
	{
		TextView tv_docname,tv_uploaddetail,tv_gender;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		row_view = convertView;
		// A fresh holder is created on every call but is replaced by the tagged one when a row is
		// reused.
		ViewHolder holder = new ViewHolder();
		String fontf[] = {"fonts/RobotoLight.ttf","fonts/RobotoRegular.ttf"};	
		if (row_view==null) 
		{
			LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row_view = layoutInflater.inflate(R.layout.customdocument,parent, false);
			holder.tv_docname=(TextView) row_view.findViewById(R.id.tv_doc_pname);
			holder.tv_uploaddetail=(TextView) row_view.findViewById(R.id.tv_doc_uploaddetail);
			holder.tv_gender=(TextView) row_view.findViewById(R.id.tv_doc_pgender);
			row_view.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder)row_view.getTag();	
		}
		
		// The typeface is loaded from assets on each call.
		Typeface tp = Typeface.createFromAsset(context.getAssets(), fontf[0]);
		// Appending "" turns a null name or gender into the text "null" rather than failing.
		holder.tv_docname.setText(al_document.get(position).getDoc_pname()+"");
		holder.tv_uploaddetail.setText("Upload Date: " + al_document.get(position).getDoc_uploaded_date());
		holder.tv_gender.setText(al_document.get(position).getDoc_pgender()+"");		
		holder.tv_docname.setTypeface(tp);
		holder.tv_uploaddetail.setTypeface(tp);
		holder.tv_gender.setTypeface(tp);
		return row_view;
	}
	
	
}

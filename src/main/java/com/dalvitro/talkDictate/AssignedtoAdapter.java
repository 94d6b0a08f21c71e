/*
 * Binds a list of DMSUsers to rows that show each user's name and a checkbox reflecting whether
 * that user is selected. getView inflates a row only when no recycled view is given, and it keeps
 * the row's widgets in a ViewHolder stored as the view's tag.
 */
package com.dalvitro.talkDictate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvitro.model.DMSUsers;

import java.util.ArrayList;

public class AssignedtoAdapter extends ArrayAdapter<DMSUsers> {


    private Context context;
    private View row_view;
    private ArrayList<DMSUsers> al_user;

    public AssignedtoAdapter(Context context, ArrayList<DMSUsers> al_user) {

        super(context, R.layout.row_cam_assignedto, al_user);
        this.context=context;
        this.al_user=al_user;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        row_view = convertView;
        ViewHolder holder = new ViewHolder();

        if (row_view == null) {
            row_view = ((LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.row_cam_assignedto, parent, false);
            holder.tv_name=(TextView)row_view.findViewById(R.id.tv_lable);
            holder.cb_isselected=(CheckBox)row_view.findViewById(R.id.cb_assignedto);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups in
            // the else branch.
            row_view.setTag(holder);

        } else {
            holder = (ViewHolder) row_view.getTag();
        }

        holder.tv_name.setText(al_user.get(position).getName());

        // The checkbox is set on both branches because a recycled row still shows the state of the
        // user it displayed last.
        if(al_user.get(position).isSelected())
            holder.cb_isselected.setChecked(true);
        else
            holder.cb_isselected.setChecked(false);

        return row_view;
    }

    public class ViewHolder {
        TextView tv_name;
        CheckBox cb_isselected;
    }
}

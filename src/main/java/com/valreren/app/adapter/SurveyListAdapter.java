/*
 * Binds each survey row of the shared detail-list layout, using its image view as a status bullet.
 * The bullet drawable is set once per inflated row, while its tint is set on every bind from
 * SurveyManager, so a recycled row never shows another survey's state.
 */
package com.valreren.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.adapter.base.BaseListAdapter;
import com.valreren.app.helper.ColorFaker;
import com.valreren.app.model.Survey;
import com.valreren.app.utils.Tools;

/**
 * Lists surveys by name; the bullet is in the unread colour until the survey has been sent.
 */
public class SurveyListAdapter extends BaseListAdapter {

    public SurveyListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.part_detail_list_item_type_1, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.status = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
            holder.status.setImageResource(R.drawable.ic_bullet_icon);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Survey survey = (Survey) getItem(position);

        holder.title.setText(survey.name);
        holder.subtitle.setVisibility(View.GONE);
        // Asked on every bind rather than cached, so a survey sent since the last redraw shows in
        // the read colour on the next one.
        if (valrerenContext.getSurveyManager().surveyHasSent(survey)) {
            Tools.applyColor(holder.status, context.getResources().getColor(R.color.color_read));
        } else {
            Tools.applyColor(holder.status, Color.parseColor(ColorFaker.color_unread()));
        }
        return convertView;
    }

    /**
     * The image view is held as status because it shows the bullet, not a picture.
     */
    static class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView status;
    }
}

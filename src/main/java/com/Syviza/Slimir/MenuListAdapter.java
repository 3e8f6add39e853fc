/*
 * Fills each drawer row from three arrays indexed by the same position: getCount takes the row
 * count from the titles alone, and getView reads the title, subtitle and icon at that position.
 * The subtitle and icon arrays must therefore be at least as long as the titles. getItem returns
 * only the title string, and the item id is the position itself.
 */
package com.Syviza.Slimir;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The side drawer's rows: an icon, a title and a subtitle, in the app's font.
 */
public class MenuListAdapter extends BaseAdapter {

    Context context;
    String[] mTitle;
    String[] mSubTitle;
    int[] mIcon;
    LayoutInflater inflater;
    Typeface font;

    public MenuListAdapter(Context context, String[] title, String[] subtitle, int[] icon) {
        this.context = context;
        this.mTitle = title;
        this.mSubTitle = subtitle;
        this.mIcon = icon;
        inflater = LayoutInflater.from(context);
        // The typeface is loaded once per adapter rather than per row, so every row, new or
        // recycled, shares this one Typeface object.
        font = Typeface.createFromAsset(context.getAssets(), "fonts/Arshia.ttf");
    }

    @Override
    public int getCount() {
        return mTitle.length;
    }

    @Override
    public Object getItem(int position) {
        return mTitle[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view to reuse; every field below is set
        // again on each call, so a reused row keeps no text or icon from its old position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        }
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        TextView txtSubTitle = (TextView) convertView.findViewById(R.id.subtitle);
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);

        txtTitle.setText(mTitle[position]);
        txtTitle.setTypeface(font);
        txtSubTitle.setText(mSubTitle[position]);
        txtSubTitle.setTypeface(font);
        imgIcon.setImageResource(mIcon[position]);
        return convertView;
    }
}

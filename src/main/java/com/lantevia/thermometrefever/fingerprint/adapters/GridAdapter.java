/*
 * Supplies the pop-up's GridView with cells from two parallel arrays, a label and an image
 * resource for each position. The count comes from labels, so images must be at least as long.
 * getItem returns null and getItemId returns 0, so click handlers must work from the position, as
 * Entree does.
 */
package com.lantevia.thermometrefever.fingerprint.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantevia.thermometrefever.fingerprint.R;

public class GridAdapter extends BaseAdapter {
    private Context context;
    private final String[] labels;
    private final int[] images;

    public GridAdapter(Context context, String[] labels, int[] images) {
        this.context = context;
        this.labels = labels;
        this.images = images;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled cell is reused and only its text and image are replaced. A new cell is
        // inflated only when none is offered.
        if (convertView == null) {
            gridView = layoutInflater.inflate(R.layout.grid_item, parent, false);
        } else {
            gridView = convertView;
        }

        // set value into textview
        TextView textView = (TextView) gridView
                .findViewById(R.id.grid_text);

        ImageView imageView = (ImageView) gridView
                .findViewById(R.id.logo);
        textView.setText(labels[position]);
        // The bottom padding of 20 pixels is reapplied on every bind, including recycled cells.
        textView.setPadding(0, 0, 0, 20);

        imageView.setImageResource(images[position]);

        return gridView;
    }

}

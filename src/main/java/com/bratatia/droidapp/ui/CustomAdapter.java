/*
 * Adapts CategoriesItem entries for a list or spinner. Each row shows the item's title in black,
 * except the "Select Category" placeholder, which is shown in light gray.
 */
package com.bratatia.droidapp.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.CategoriesItem;

import java.util.List;

public class CustomAdapter extends  ArrayAdapter<CategoriesItem>{

    private final LayoutInflater flater;
    Context context;

    public CustomAdapter(Activity context, int resource, int textViewResourceId, List<CategoriesItem> objects) {
        super(context, resource, textViewResourceId, objects);
        // Takes the inflater from the Activity, so the constructor needs an Activity rather than
        // any Context.
        this.flater = context.getLayoutInflater();
        this.context = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CategoriesItem rowItem = getItem(position);
        // Inflates a new row on every call, and convertView is not reused.
        View view = flater.inflate(R.layout.categories_itemview,null,true);
        TextView subLine = view.findViewById(R.id.title);
        String catName = rowItem.getTitle();
        // The match ignores case, so "select category" is also shown in gray.
        if (catName.equalsIgnoreCase("Select Category")){
            subLine.setTextColor(ContextCompat.getColor(context, R.color.light_gray));
        }else {
            subLine.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        subLine.setText(rowItem.getTitle());
        return view;
    }
}

/*
 * Adapts a list of ClassOrGrade entries for a spinner, with each row showing the entry's grade
 * name. The closed spinner view also applies a text color and gravity; the drop-down rows keep the
 * default styling.
 */
package com.bratatia.droidapp.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratatia.droidapp.models.ClassOrGrade;

import java.util.ArrayList;
import java.util.List;

public class ClassStandardAdapter extends ArrayAdapter<ClassOrGrade> {

    /**
     * Holds the same list that is passed to super, so a position here matches the adapter's own
     * items.
     */
    private List<ClassOrGrade> classGradeList = new ArrayList<>();
    /**
     * With the three-argument constructor, the closed view keeps white text and start gravity.
     */
    private int textColor = Color.WHITE;
    private int gravity = Gravity.START;

    public ClassStandardAdapter(Context context, int textViewResourceId, int textColor, List<ClassOrGrade> objects) {
        super(context, textViewResourceId, objects);
        this.classGradeList = objects;
        this.textColor = textColor;
        this.gravity = Gravity.START;
    }

    public ClassStandardAdapter(Context context, int textViewResourceId, List<ClassOrGrade> objects) {
        super(context, textViewResourceId, objects);
        this.classGradeList = objects;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);
        TextView tv = v.findViewById(android.R.id.text1);
        // Only the text is replaced here; the color and gravity settings apply to getView alone.
        tv.setText(classGradeList.get(position).getGradeName());
        return v;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView tv = v.findViewById(android.R.id.text1);
        tv.setTextColor(textColor);
        tv.setGravity(gravity);
        // The label comes from getGradeName rather than from the item's toString, which
        // ArrayAdapter would use by default.
        tv.setText(classGradeList.get(position).getGradeName());
        return v;
    }
}

/*
 * Turns the flattened settings list into rows of three kinds: section headers, plain rows with an
 * optional icon, and rows with a switch. Each switch tap writes the new state back into its
 * SettingsItems and then reports the position to the single MyClickListener set by the activity,
 * so the items hold the current preference values. Whether the suggestions switch row shows
 * depends on a remote config flag read from the application's FirebaseRemoteConfig instance.
 */
package com.bratatia.droidapp.ui.home.settings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.SettingsItems;

import java.util.ArrayList;

public class SettingsListAdapter extends ArrayAdapter<SettingsItems> {

    Context context;
    LayoutInflater inflater;

    /**
     * Taken from the application object when the adapter is created; the flag itself is read again
     * on every bind.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;


    public SettingsListAdapter(Context context, ArrayList<SettingsItems> venuesList) {
        // Resource ID 0 is passed because getView inflates its own layouts and does not use the
        // ArrayAdapter default.
        super(context, 0, venuesList);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Only one listener is kept, and setting another replaces it. It must be set before any switch
     * is tapped, since the click handler calls it without a null check.
     */
    private MyClickListener myClickListener;

    public interface MyClickListener {
        void onPrefCheck(int pos, View v);
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingsItems venue = getItem(position);
        // The header check comes before the type check, so the header flag decides the layout
        // regardless of the stored type.
        if (venue.isSectionHeader()) {
            // A new row is inflated on every call, and the incoming convertView is replaced rather
            // than reused.
            convertView = inflater.inflate(R.layout.section_header, null);
            convertView.setClickable(false);

            TextView textView = convertView.findViewById(R.id.section_header);
            textView.setText(venue.getName());
        } else {
            if (venue.getType() == 0) {

                convertView = inflater.inflate(R.layout.item_cell, null);
                TextView name = convertView.findViewById(R.id.name);
                ImageView image = convertView.findViewById(R.id.img_icon);


                // Icons are chosen by exact display name, so renaming a row in SettingsActivity
                // drops its icon; a plain row that matches no name keeps the layout's default icon
                // visibility.
                if (venue.getName().equals("Invite friends")) {
                    image.setVisibility(View.VISIBLE);
                    image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_person_add_blue));
                }

                if (venue.getName().equals("Like us on facebook")) {
                    image.setVisibility(View.VISIBLE);
                    // This icon is the only one tinted with the app colour, applied before its
                    // drawable is set.
                    image.setColorFilter(ContextCompat.getColor(context, R.color.blue_bratatia), PorterDuff.Mode.SRC_IN);
                    image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_facebook));
                }

                if (venue.getName().equals("Follow us on instagram")) {
                    image.setVisibility(View.VISIBLE);
                    image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_instagram));
                }

                if (venue.getName().equals("Follow us on twitter")) {
                    image.setVisibility(View.VISIBLE);
                    image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_twitter_logo));
                }

                if (venue.getName().equals("Follow us on pinterest")) {
                    image.setVisibility(View.VISIBLE);
                    image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pinterest_logo));
                }

                name.setText(venue.getName());

            } else if (venue.getType() == 1) {

                convertView = inflater.inflate(R.layout.item_cell_notification, null);
                LinearLayout root = convertView.findViewById(R.id.ll_root);
                TextView name = convertView.findViewById(R.id.name);
                SwitchCompat switchCompat = convertView.findViewById(R.id.switch1);


                // Switch rows are matched by category and name; a switch row that matches none
                // keeps its checked state and visibility from the layout.
                if (venue.getCategory().equals("Push notifications") && venue.getName().equals("Activity")) {
                    switchCompat.setChecked(venue.isOn());
                    root.setVisibility(View.VISIBLE);
                }

                if (venue.getCategory().equals("Push notifications") && venue.getName().equals("Announcements")) {
                    switchCompat.setChecked(venue.isOn());
                    root.setVisibility(View.VISIBLE);
                }

                if (venue.getCategory().equals("Push notifications") && venue.getName().equals("Suggestions")) {
                    switchCompat.setChecked(venue.isOn());
                    // The row shows only when the remote value is the text "true" in any letter
                    // case; otherwise it is INVISIBLE, which keeps its space in the list.
                    if (mFirebaseRemoteConfig.getString("show_suggestion_option").equalsIgnoreCase("true")) {
                        root.setVisibility(View.VISIBLE);
                    } else {
                        root.setVisibility(View.INVISIBLE);
                    }
                }

                if (venue.getCategory().equals("Emails") && venue.getName().equals("Activity")) {
                    switchCompat.setChecked(venue.isOn());
                    root.setVisibility(View.VISIBLE);
                }

                if (venue.getCategory().equals("Emails") && venue.getName().equals("Announcements")) {
                    switchCompat.setChecked(venue.isOn());
                    root.setVisibility(View.VISIBLE);
                }

                if (venue.getCategory().equals("Sharing") && venue.getName().equals("Auto share on facebook")) {
                    switchCompat.setChecked(venue.isOn());
                    root.setVisibility(View.VISIBLE);
                }


                // Clicks are listened to rather than checked changes, so only user taps report;
                // the setChecked calls during binding above trigger nothing.
                switchCompat.setOnClickListener(v1 -> {
                    boolean isOn = switchCompat.isChecked();
                    // The item is updated before the listener runs, so SettingsActivity reads the
                    // new value when it queries the adapter's items.
                    venue.setOn(isOn);
                    myClickListener.onPrefCheck(position, v1);
                });

                name.setText(venue.getName());
            }
        }
        return convertView;
    }


}

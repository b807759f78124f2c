/*
 * Backs a RecyclerView of gallery results, shown either as a grid of thumbnails or as a feed-style
 * list with stars, description and an inline comment box, plus an optional progress row at the
 * end. The row layout is fixed by the type field: 0 gives grid rows and any other value gives list
 * rows. While isLoadingAdded is true, the last row becomes the progress footer instead. Holders
 * are inner classes that read the adapter's data, context and listener, change star state on the
 * item in place and forward star, comment, share, click and uploader events to MyClickListener.
 * Unsent comment text is kept per position in mCommentsArray, so it is restored on rebind until
 * emptyEditBox drops it.
 */
package com.bratatia.droidapp.ui.home.profile.userprofile;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.like.IconType;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.repositories.local.db.entity.UserGalleryMatchResult;
import com.bratatia.droidapp.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ProfileContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the footer row added by addLoadingFooter; getItemViewType returns it only for
     * the last position while isLoadingAdded is set.
     */
    public static final int LOADING = 1;
    public static final int GRID_ITEM = 0;
    public static final int LIST_ITEM = 2;
    /**
     * Backing list; the footer is a real placeholder entry in it, so positions and sizes always
     * include the footer when one is present.
     */
    private List<UserGalleryMatchResult> data;
    private Context context;
    private MyClickListener myClickListener;
    /**
     * Comment drafts keyed by the adapter position captured when the row was bound;
     * onBindViewHolder reads them back into the EditText.
     */
    private SparseArray mCommentsArray;
    /**
     * creatorName is overwritten during each list bind, so it holds the name of the most recently
     * bound row, not of any particular item.
     */
    private String creatorName, creatorId, userType;
    /**
     * Set by addLoadingFooter and reset by removeLoadingFooter and clear; it decides whether the
     * last position renders as LOADING.
     */
    private boolean isLoadingAdded = false;
    private String accType;
    /**
     * Chooses the row layout: 0, also the default from the two-argument constructor, gives grid
     * rows and anything else gives list rows.
     */
    private int type;
    /**
     * Maximum height in pixels applied to each list row's feed image when its holder is created.
     */
    int imageMaxSize;

    /**
     * Starts with an empty list and type 0, so rows render as grid items.
     */
    public ProfileContentAdapter(Context context, String accType) {
        this.context = context;
        this.data = new ArrayList<>();
        this.accType = accType;
        mCommentsArray = new SparseArray<>();
        imageMaxSize = Utils.feedImageMaxSize(context);
    }

    public ProfileContentAdapter(Context context, int type, String accType) {
        this.context = context;
        this.data = new ArrayList<>();
        this.accType = accType;
        this.type = type;
        mCommentsArray = new SparseArray<>();
        imageMaxSize = Utils.feedImageMaxSize(context);
    }

    /**
     * The given list is stored as is, not copied, so add, addAll, remove and clear also change the
     * caller's list.
     */
    public ProfileContentAdapter(Context context, int type, List<UserGalleryMatchResult> data, String accType) {
        this.context = context;
        this.data = data;
        this.accType = accType;
        this.type = type;
        mCommentsArray = new SparseArray<>();
        imageMaxSize = Utils.feedImageMaxSize(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v1;

        // Any unknown view type falls back to the grid layout, so the result is never null for the
        // values getItemViewType returns.
        switch (viewType) {
            case GRID_ITEM:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_content_itemview, parent, false);
                viewHolder = new MyViewHolder(v1);
                break;
            case LIST_ITEM:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_content_list_itemview, parent, false);
                viewHolder = new MyListViewHolder(v1);
                break;
            case LOADING:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
            default:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_content_itemview, parent, false);
                viewHolder = new MyViewHolder(v1);
                break;
        }

        return viewHolder;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Also runs for the footer, whose entry is an empty placeholder; the LOADING case below
        // then does nothing with it.
        UserGalleryMatchResult result = data.get(position);

        switch (getItemViewType(position)) {
            case GRID_ITEM:
                MyViewHolder viewHolder = (MyViewHolder) holder;

                // The caption strip is hidden for a CHILD account type, compared ignoring case, or
                // when the creator name is null or empty.
                if ("CHILD".equalsIgnoreCase(accType) || result.getCreatorName() == null || result.getCreatorName().isEmpty()) {
                    viewHolder.rlBottom.setVisibility(View.GONE);
                } else {
                    viewHolder.rlBottom.setVisibility(View.VISIBLE);
                }

                viewHolder.starButton.setIconSizeDp(30);
                viewHolder.starButton.setIcon(IconType.Star);
                viewHolder.starButton.setUnlikeDrawableRes(R.drawable.ic_star_border_golden);
                viewHolder.starButton.setLikeDrawableRes(R.drawable.ic_star_golden);
                viewHolder.starButton.setCircleStartColorRes(R.color.colorAccent);
                viewHolder.starButton.setCircleEndColorRes(R.color.yellow);
                viewHolder.starButton.setExplodingDotColorsRes(R.color.yellow, R.color.pink_bratatia);
                viewHolder.starButton.setAnimationScaleFactor(2);
                // Sets the star from the item's own flag, so a recycled holder never shows the
                // previous item's star state.
                viewHolder.starButton.setLiked(result.isStarredByCaller());
                viewHolder.mProgress.setVisibility(View.GONE);
                // A border drawable is picked at random on each bind, so the same item may get a
                // different border after scrolling back to it.
                viewHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, Utils.getRandomBorder()));
                // Caches the transformed thumbnail on disk; leader_profile is shown while it
                // loads.
                Glide.with(context).load(result.getThumbnailUrl()).centerCrop().placeholder(R.drawable.leader_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().dontAnimate().into(viewHolder.imgGallery);

                viewHolder.txtChildName.setText(result.getCreatorName());
                // A null class shows as empty text rather than leaving the previous row's class in
                // the recycled view.
                if (result.getCreatorClassAttended() != null)
                    viewHolder.txtClass.setText(Utils.fromHtml(result.getCreatorClassAttended()));
                else
                    viewHolder.txtClass.setText("");
                break;
            case LIST_ITEM:
                // Loads the icon font from assets on every list bind; the time icon below is a
                // glyph code rendered in that font.
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
                MyListViewHolder myListViewHolder = (MyListViewHolder) holder;


                myListViewHolder.txtFeedTimeIcon.setText(Utils.fromHtml("&#xf017;"));
                // With no creation date the time text is left unchanged, so a recycled row keeps
                // the last value set on it.
                if (result.getDateCreated() != null) {
                    myListViewHolder.txtFeedTime.setText(Utils.getFeedTimeString(result.getDateCreated()));
                }
                myListViewHolder.txtFeedTimeIcon.setTypeface(font);
                myListViewHolder.txtFeedTimeIcon.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));


                myListViewHolder.starButton.setIconSizePx(120);
                myListViewHolder.starButton.setIconSizeDp(30);
                myListViewHolder.starButton.setIcon(IconType.Star);
                myListViewHolder.starButton.setUnlikeDrawableRes(R.drawable.ic_star_border_grey);
                myListViewHolder.starButton.setLikeDrawableRes(R.drawable.ic_star_golden);
                myListViewHolder.starButton.setCircleStartColorRes(R.color.colorAccent);
                myListViewHolder.starButton.setCircleEndColorRes(R.color.red_bratatia);
                myListViewHolder.starButton.setExplodingDotColorsRes(R.color.orange_bratatia, R.color.pink_bratatia);
                myListViewHolder.starButton.setAnimationScaleFactor(2);
                myListViewHolder.starButton.setLiked(result.isStarredByCaller());
                // The star border drawable follows the same flag as the star, switching between
                // star_border and unstar_border.
                if (result.isStarredByCaller())
                    myListViewHolder.llStarBorder.setBackground(ContextCompat.getDrawable(context, R.drawable.star_border));
                else
                    myListViewHolder.llStarBorder.setBackground(ContextCompat.getDrawable(context, R.drawable.unstar_border));

                myListViewHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, Utils.getRandomBorder()));

                // Pluralises only above one: a count of 3 shows "3 Stars", 1 shows "1 Star" and 0
                // shows "0 Star".
                myListViewHolder.txtStarCount.setText(String.valueOf(result.getStarredByCount()) + " Star" + (result.getStarredByCount() > 1 ? "s" : ""));

                myListViewHolder.llClass.setVisibility(View.VISIBLE);

                // Name line: multi-artist posts show a fixed label and hide the class. Posts by an
                // ORG, or by an ASSOCIATE with an org, show the creator if present, otherwise the
                // org or uploader name with the class row hidden. Any other uploader shows the
                // creator if present. With no uploader, or no creator in that last case, the name
                // text is not set here.
                if (result.isMultiArtist()) {
                    creatorName = context.getString(R.string.lbl_multiple_artists);
                    myListViewHolder.txtChildName.setText(context.getString(R.string.lbl_multiple_artists));
                    myListViewHolder.viewSeprated.setVisibility(View.GONE);
                    myListViewHolder.txtClass.setVisibility(View.GONE);
                } else {
                    if (result.getUploader() != null) {
                        // getAccountType is called without a null check, so an uploader here must
                        // carry an account type.
                        String uploaderType = result.getUploader().getAccountType();

                        if ((uploaderType.equalsIgnoreCase("ORG")) || (uploaderType.equalsIgnoreCase("ASSOCIATE") && result.getUploader().getOrg() != null)) {
                            if (result.getCreator() != null) {
                                setSingleChilddata(result, myListViewHolder);
                            } else {
                                myListViewHolder.llClass.setVisibility(View.GONE);
                                if (uploaderType.equalsIgnoreCase("ASSOCIATE") && result.getUploader().getOrg() != null) {
                                    creatorName = result.getUploader().getOrg().getFullName();
                                    myListViewHolder.txtChildName.setText(result.getUploader().getOrg().getFullName());
                                } else {
                                    creatorName = result.getUploader().getFullName();
                                    myListViewHolder.txtChildName.setText(result.getUploader().getFullName());
                                }
                            }
                        } else if (result.getCreator() != null) {
                            setSingleChilddata(result, myListViewHolder);
                        }
                    }
                }

                // Runs after the name logic and can change viewSeprated again, so the separator's
                // final state comes from setSchoolName.
                setSchoolName(result, myListViewHolder);

                myListViewHolder.txtDescription.setText(result.getDescription());
                // The description block is shown only for non-null, non-empty text; otherwise the
                // whole rlDes container is hidden.
                if (result.getDescription() != null && !result.getDescription().isEmpty()) {
                    myListViewHolder.rlDes.setVisibility(View.VISIBLE);
                    myListViewHolder.txtDescription.setText(result.getDescription());
                } else {
                    myListViewHolder.rlDes.setVisibility(View.GONE);
                }
                myListViewHolder.txtCategory.setText(result.getTypeForDisplay());
                myListViewHolder.txtTitle.setText(result.getTitle());

                // The medium image goes through Picasso with the same drawable for placeholder and
                // error, while the avatar below uses Glide resized to 60 by 60.
                Picasso.get().load(result.getMediumImgUrl()).placeholder(R.drawable.feedimgplaceholder)
                        .error(R.drawable.feedimgplaceholder).into(myListViewHolder.imgFeeds);

                Glide.with(context).load(result.getProfilePic()).override(60, 60).centerCrop().dontAnimate()
                        .placeholder(R.drawable.blank_profile).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.blank_profile).into(myListViewHolder.profilePic);

                // Restores any draft stored for this position, or clears the field, so recycled
                // rows do not show another item's text.
                myListViewHolder.edtComment.setText(mCommentsArray.get(position) != null ? mCommentsArray.get(position).toString() : "");

                myListViewHolder.edtComment.setOnEditorActionListener((v, actionId, event) -> {

                    // Only the IME Send action is handled; returning false for other actions lets
                    // the EditText apply its default behaviour.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        String string = myListViewHolder.edtComment.getText().toString().trim();
                        // Text that trims to empty, or that equals the blank string resource, is
                        // ignored; the Send action is still consumed by returning true.
                        if (!TextUtils.isEmpty(string) && !string.equals(context.getString(R.string.blank))) {
                            if (v != null) {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            // The untrimmed text is what is sent and stored, so surrounding spaces
                            // reach onComment as typed.
                            String comment = myListViewHolder.edtComment.getText().toString();
                            if (comment != null && !comment.isEmpty()) {
                                // Uses the holder's current adapter position for the callback, but
                                // the draft is stored under the position captured at bind time.
                                myClickListener.onComment(myListViewHolder.getAdapterPosition(), v, comment);
                                mCommentsArray.put(position, comment);
                            } else {
                                Toast.makeText(context, "Please enter text", Toast.LENGTH_SHORT).show();
                            }
                        }

                        return true;
                    }
                    return false;
                });

                // Keeps the send icon in step with the text: any change enables it with the blue
                // icon, then afterTextChanged switches back to gray and disabled when the trimmed
                // text is empty.
                myListViewHolder.edtComment.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        myListViewHolder.imgSend.setEnabled(false);
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        myListViewHolder.imgSend.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_send_blue));
                        myListViewHolder.imgSend.setEnabled(true);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String comment = myListViewHolder.edtComment.getText().toString().trim();
                        if (comment == null || comment.isEmpty()) {
                            myListViewHolder.imgSend.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_send_gray));
                            myListViewHolder.imgSend.setEnabled(false);
                        }
                    }
                });


                // The keyboard is hidden before the check, so it closes even when the toast is
                // shown; the watcher above has usually disabled this button when the trimmed text
                // is empty.
                myListViewHolder.imgSend.setOnClickListener(v -> {
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // This check uses the untrimmed text, so only a truly empty field reaches the
                    // toast here.
                    if (myListViewHolder.edtComment.getText().toString() != null && !myListViewHolder.edtComment.getText().toString().isEmpty()) {
                        myClickListener.onComment(myListViewHolder.getAdapterPosition(), v, myListViewHolder.edtComment.getText().toString());
                        mCommentsArray.put(position, myListViewHolder.edtComment.getText().toString());
                    } else {
                        Toast.makeText(context, "Please enter text", Toast.LENGTH_SHORT).show();
                    }

                });


                myListViewHolder.txtDot.setText(Utils.fromHtml("\u2022"));
                break;
            // The footer holder has nothing to bind; its layout supplies the progress view.
            case LOADING:
                break;
        }
    }

    /**
     * Expects a non-null uploader and creator, which both callers check first. An uploader type
     * exactly equal to "ORG" appends " Event", so a creator named A shows as "A Event". The class
     * line and separator are shown only for a non-empty class; otherwise only the class text is
     * hidden.
     */
    private void setSingleChilddata(UserGalleryMatchResult result, MyListViewHolder myListViewHolder) {
        String uploaderType = result.getUploader().getAccountType();

        creatorName = result.getCreator().getFullName();

        if (uploaderType.equals("ORG"))
            myListViewHolder.txtChildName.setText(creatorName + " Event");
        else {
            myListViewHolder.txtChildName.setText(creatorName);

        }

        String classAttended = result.getCreator().getClassAttended();
        if (classAttended != null && !classAttended.isEmpty()) {
            myListViewHolder.txtClass.setText(Utils.fromHtml(classAttended));
            myListViewHolder.viewSeprated.setVisibility(View.VISIBLE);
            myListViewHolder.txtClass.setVisibility(View.VISIBLE);
        } else {
            myListViewHolder.txtClass.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the school line, the uploaded-by pair and the separator from the uploader's account
     * type, compared case-sensitively. ORG or SCHOOL shows the uploader as the school. EDUCATOR or
     * ASSOCIATE with an org shows the org as the school and a tappable uploader name. Every other
     * case hides them all. With no uploader, these views keep whatever state they already had.
     */
    private void setSchoolName(UserGalleryMatchResult result, MyListViewHolder myListViewHolder) {
        if (result.getUploader() != null) {
            String accountType;

            accountType = result.getUploader().getAccountType();

            if (accountType.equals("ORG") || accountType.equals("SCHOOL")) {
                myListViewHolder.txtSchoolName.setVisibility(View.VISIBLE);
                myListViewHolder.txtSchoolName.setText(result.getUploader().getFullName());
                myListViewHolder.txtUploadedBy.setVisibility(View.GONE);
                myListViewHolder.txtUploadedByValue.setVisibility(View.GONE);
                // With a multi-artist post the separator is hidden whatever the class is;
                // otherwise it shows only when the creator has a non-empty class.
                String classAttended = result.getCreator() != null ? result.getCreator().getClassAttended() : null;

                if (result.isMultiArtist()) {
                    myListViewHolder.viewSeprated.setVisibility(View.GONE);
                } else {
                    if (classAttended != null && !classAttended.isEmpty()) {
                        myListViewHolder.viewSeprated.setVisibility(View.VISIBLE);
                    } else {
                        myListViewHolder.viewSeprated.setVisibility(View.GONE);
                    }
                }
            } else if (accountType.equals("EDUCATOR") || accountType.equals("ASSOCIATE")) {
                if (result.getUploader().getOrg() != null) {
                    myListViewHolder.txtSchoolName.setVisibility(View.VISIBLE);
                    myListViewHolder.txtSchoolName.setText(result.getUploader().getOrg().getFullName());
                    myListViewHolder.txtUploadedBy.setVisibility(View.VISIBLE);
                    myListViewHolder.txtUploadedByValue.setVisibility(View.VISIBLE);
                    myListViewHolder.txtUploadedByValue.setText(result.getUploader().getFullName());

                    if (result.isMultiArtist()) {
                        myListViewHolder.viewSeprated.setVisibility(View.GONE);
                    } else {
                        myListViewHolder.viewSeprated.setVisibility(View.VISIBLE);
                    }

                    // Tapping the uploader name passes the uploader's id to onUploadByClick; the
                    // listener is called without a null check.
                    myListViewHolder.txtUploadedByValue.setOnClickListener(view ->
                            myClickListener.onUploadByClick(result.getUploader().getId()));
                } else {
                    myListViewHolder.txtSchoolName.setVisibility(View.GONE);
                    myListViewHolder.txtUploadedBy.setVisibility(View.GONE);
                    myListViewHolder.viewSeprated.setVisibility(View.GONE);
                    myListViewHolder.txtUploadedByValue.setVisibility(View.GONE);
                }


            } else {
                myListViewHolder.txtSchoolName.setVisibility(View.GONE);
                myListViewHolder.txtUploadedBy.setVisibility(View.GONE);
                myListViewHolder.viewSeprated.setVisibility(View.GONE);
                myListViewHolder.txtUploadedByValue.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView shows no rows.
        return (data == null) ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 entries and the footer flag set, position 4 is LOADING and positions 0 to 3 are
        // grid rows when type is 0 or list rows for any other type.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : type == 0 ? GRID_ITEM : LIST_ITEM;
    }

    public void add(UserGalleryMatchResult r) {
        data.add(r);
        // Notifies only the appended slot, so existing rows are not rebound.
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Merges through a LinkedHashSet, so entries equal to ones already shown, or repeated in
     * scanItems, are dropped and the first occurrence keeps its place. Equality comes from
     * UserGalleryMatchResult. The whole list is then rebound.
     */
    public void addAll(List<UserGalleryMatchResult> scanItems) {
        Set<UserGalleryMatchResult> list = new LinkedHashSet<>();
        list.addAll(data);
        list.addAll(scanItems);
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void remove(UserGalleryMatchResult r) {
        // indexOf uses equality, so only the first entry equal to r is removed, and an absent item
        // changes nothing.
        int position = data.indexOf(r);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Drops the footer flag first, then removes entries one at a time from the front, each
        // with its own removal notification.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Appends an empty placeholder entry that getItemViewType renders as the progress row, as long
     * as it stays last.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new UserGalleryMatchResult());
    }

    /**
     * Does nothing unless the footer flag is set. Otherwise it clears the flag and removes the
     * last entry, which is assumed to be the placeholder.
     */
    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;

            int position = data.size() - 1;
            UserGalleryMatchResult item = getItem(position);

            if (item != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public UserGalleryMatchResult getItem(int position) {
        // Out-of-range positions, including -1, return null instead of throwing.
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    /**
     * Forgets the stored draft for pos and rebinds that row, so the comment field shows empty
     * text.
     */
    public void emptyEditBox(int pos) {
        if (mCommentsArray.get(pos) != null) {
            mCommentsArray.delete(pos);
        }
        notifyItemChanged(pos);
    }

    /**
     * Looks up by building a probe result with only the id set and finding the first entry equal
     * to it, so the match depends on how UserGalleryMatchResult defines equality.
     */
    public UserGalleryMatchResult getItemById(String id) {
        UserGalleryMatchResult emptyItem = new UserGalleryMatchResult();
        emptyItem.setId(id);

        int position = data.indexOf(emptyItem);

        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }

        return null;
    }

    /**
     * Receives row events; holders call it without a null check, so it must be set before rows are
     * interacted with.
     */
    public interface MyClickListener {
        void onShare(int pos, View v);

        void onComment(int pos, View v, String comment);

        void onStarClcik(int pos, Boolean isStar);

        void onItemClick(int pos, View v);

        void onUploadByClick(String id);
    }

    /**
     * Grid row holder: a click anywhere forwards onItemClick, and the star toggles only the
     * caller's starred flag on the item, with no count change or rebind.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnLikeListener {

        ImageView imgGallery;
        LikeButton starButton;
        TextView txtChildName, txtClass;
        ProgressBar mProgress;
        RelativeLayout rlRoot, rlBottom;

        MyViewHolder(View itemView) {
            super(itemView);

            rlRoot = itemView.findViewById(R.id.rl_root);
            imgGallery = itemView.findViewById(R.id.img_gallery);
            starButton = itemView.findViewById(R.id.star_button);
            txtChildName = itemView.findViewById(R.id.txt_child_name);
            txtClass = itemView.findViewById(R.id.txt_child_class);
            mProgress = itemView.findViewById(R.id.gallery_progress);
            rlBottom = itemView.findViewById(R.id.rl_cat_bottom);

            itemView.setOnClickListener(this);
            starButton.setOnLikeListener(this);
        }

        @Override
        public void liked(LikeButton likeButton) {
            // getAdapterPosition can be -1 for a row being removed, making data.get throw; the
            // catch turns any such failure into a toast.
            try {
                Utils.starSound(context);
                UserGalleryMatchResult item = data.get(getAdapterPosition());
                if (item != null) {
                    item.setStarredByCaller(true);
                    myClickListener.onStarClcik(getAdapterPosition(), item.isStarredByCaller());
                }
            } catch (Exception e) {
                Toast.makeText(context, "Oops! something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void unLiked(LikeButton likeButton) {

            try {
                UserGalleryMatchResult item = data.get(getAdapterPosition());
                if (item != null) {
                    item.setStarredByCaller(false);
                    myClickListener.onStarClcik(getAdapterPosition(), item.isStarredByCaller());
                }

            } catch (Exception e) {
                Toast.makeText(context, "Oops! something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onClick(View view) {
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }


    private class MyListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnLikeListener {
        TextView txtChildName, txtSchoolName;
        TextView txtDescription, txtCategory, txtStarCount, txtTitle, txtClass, txtDot, txtUploadedBy;
        TextView txtFeedTime, txtFeedTimeIcon, txtUploadedByValue;
        ImageView imgFeeds, imgShare;
        View viewSeprated;
        LinearLayout llImage, llStarBorder, llClass;
        RelativeLayout rlRoot, rlFeed, rlDes;
        LikeButton starButton;
        RelativeLayout rlFeedHead;
        CircleImageView profilePic;
        EditText edtComment;
        ImageView imgSend;

        /**
         * Looks up every child view once per holder; the feed image's maximum height is capped
         * here with imageMaxSize.
         */
        MyListViewHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            llStarBorder = itemView.findViewById(R.id.ll_star_border);
            txtChildName = itemView.findViewById(R.id.txt_child_name);
            txtSchoolName = itemView.findViewById(R.id.txt_school_name);
            starButton = itemView.findViewById(R.id.star_button);
            txtStarCount = itemView.findViewById(R.id.txt_star_count);
            txtFeedTimeIcon = itemView.findViewById(R.id.txt_feed_time_icon);
            txtFeedTime = itemView.findViewById(R.id.txt_feed_time);
            llImage = itemView.findViewById(R.id.ll_inner);
            imgShare = itemView.findViewById(R.id.img_share_icon);
            imgFeeds = itemView.findViewById(R.id.img_feeds);
            imgFeeds.setMaxHeight(imageMaxSize);

            rlFeedHead = itemView.findViewById(R.id.rl_feed_head);
            profilePic = itemView.findViewById(R.id.img_child_profile);
            txtDescription = itemView.findViewById(R.id.txt_des);
            txtCategory = itemView.findViewById(R.id.txt_feed_category);
            txtTitle = itemView.findViewById(R.id.txt_feed_title);
            rlDes = itemView.findViewById(R.id.rl_des);
            edtComment = itemView.findViewById(R.id.edt_comment);
            imgSend = itemView.findViewById(R.id.img_send);
            llClass = itemView.findViewById(R.id.ll_class);
            txtClass = itemView.findViewById(R.id.txt_class);

            viewSeprated = itemView.findViewById(R.id.view_seprated);
            txtUploadedBy = itemView.findViewById(R.id.txt_uploaded_by);
            txtUploadedByValue = itemView.findViewById(R.id.txt_uploaded_by_value);
            txtDot = itemView.findViewById(R.id.txt_dot);
            itemView.setOnClickListener(this);
            starButton.setOnLikeListener(this);
            // Share passes the whole row view, not the icon, together with the current adapter
            // position.
            imgShare.setOnClickListener(v -> myClickListener.onShare(getAdapterPosition(), itemView));
        }

        @Override
        public void liked(LikeButton likeButton) {
            // Plays the star sound, then raises the count by one and marks the item starred before
            // notifying the listener. notifyDataSetChanged rebinds every row so the count text and
            // star border update.
            try {
                Utils.starSound(context);
                UserGalleryMatchResult item = data.get(getAdapterPosition());
                if (item != null) {
                    item.setStarredByCount(item.getStarredByCount() + 1);
                    item.setStarredByCaller(true);
                    myClickListener.onStarClcik(getAdapterPosition(), item.isStarredByCaller());
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                Toast.makeText(context, "Oops! something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void unLiked(LikeButton likeButton) {

            try {
                UserGalleryMatchResult item = data.get(getAdapterPosition());
                if (item != null) {
                    // The count is clamped at zero, so unstarring an item showing 0 leaves it at
                    // 0.
                    item.setStarredByCount(Math.max(item.getStarredByCount() - 1, 0));
                    item.setStarredByCaller(false);
                    myClickListener.onStarClcik(getAdapterPosition(), item.isStarredByCaller());
                    notifyDataSetChanged();
                }

            } catch (Exception e) {
                Toast.makeText(context, "Oops! something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }


    /**
     * Holds the progress footer layout; it needs no view lookups because binding does nothing for
     * it.
     */
    private class LoadingVH extends RecyclerView.ViewHolder {
        LoadingVH(View itemView) {
            super(itemView);
        }
    }
}

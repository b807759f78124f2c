/*
 * Shows a list of stored notifications in a RecyclerView, with a separate row layout and holder
 * for each of six notification kinds, and lets each row be swiped right to reveal a delete button.
 * getItemViewType turns each item's notification type into a number from 1 to 6.
 * onCreateViewHolder inflates the layout for that number, and onBindViewHolder fills the matching
 * holder from the NotificationResult. The adapter's list, the DBHelper and the swipe item manager
 * inherited from RecyclerSwipeAdapter are shared state. Deleting a row or marking it read changes
 * all three together, and taps are forwarded to a MyClickListener that the caller must set
 * beforehand.
 */
package com.bratatia.droidapp.ui.home.notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.google.gson.Gson;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.ContentBasic;
import com.bratatia.droidapp.entities.FollowerNotification;
import com.bratatia.droidapp.entities.NotificationResult;
import com.bratatia.droidapp.repositories.local.db.DBHelper;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.List;

public class NotificationAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    /**
     * Once the constructor runs, this is the caller's own list object. Every removal and append
     * made here changes that list too, and all positions used for view types, binding and deletion
     * index into it.
     */
    private List<NotificationResult> data = Collections.emptyList();
    private android.graphics.Typeface semiBold;
    /**
     * Used to delete a notification when its row is removed and to save the read flag when a row
     * is tapped.
     */
    private DBHelper dbHelper;
    private LayoutInflater inflater;
    /**
     * Stays null until setOnItemClickListener is called. The holders' click handlers call it
     * without a null check, so it must be set before the user can tap a row.
     */
    private MyClickListener myClickListener;
    /**
     * Used for Glide loads, ContextCompat colour lookups, toasts and starting ImageDetailActivity.
     */
    private Context context;

    /**
     * Keeps the given list by reference, opens a DBHelper on the same context and loads a typeface
     * from the app's assets.
     */
    NotificationAdapter(Context context, List<NotificationResult> data) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.dbHelper = new DBHelper(context);
        semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
    }

    /**
     * Must be called before any row is tapped, because every tap handler dereferences this
     * listener.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Picks the layout and holder class from the number returned by getItemViewType. Each layout
     * is inflated with attachToRoot false, so it gets the parent's layout params while
     * RecyclerView still attaches it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_stared_itemview, parent, false);
                viewHolder = new LikeHolder(view);
                break;
            case 2:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_follow_itemview, parent, false);
                viewHolder = new FollowHolder(view2);
                break;
            case 3:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_commented_itemview, parent, false);
                viewHolder = new MessageHolder(view3);
                break;
            case 4:
                View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_inapp_itemview, parent, false);
                viewHolder = new InAppNotificationHolder(view4);
                break;
            case 5:
                View view5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_noti_itemview, parent, false);
                viewHolder = new NotificationHolder(view5);
                break;
            case 6:
                View view6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_popup_itemview, parent, false);
                viewHolder = new PopUpNotificationHolder(view6);
                break;
            // Covers 0, which getItemViewType returns for a type it doesn't map. Such a row gets
            // the star layout.
            default:
                View view0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_stared_itemview, parent, false);
                viewHolder = new LikeHolder(view0);
                break;

        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder's view type. Each branch sets up the swipe-to-delete button, fills
     * the texts and images, sets the read or unread background and the tap hint, and then
     * registers the row with the swipe item manager. Each property is set in both branches of its
     * if, so a recycled holder carries nothing over from the item it showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Captured by the lambdas below, so they refer to the item as it was at bind time, not to
        // whatever later moves into this position.
        final NotificationResult current = data.get(position);

        // Star notifications: a sender text plus the thumbnail of the content concerned.
        if (holder.getItemViewType() == 1) {
            final LikeHolder myHolder = (LikeHolder) holder;

            // PullOut slides the row aside to show the ll_delete panel as the user drags from the
            // right edge.
            myHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            myHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, myHolder.swipeLayout.findViewById(R.id.ll_delete));

            // The lambda reads the holder's live position at tap time rather than the bind-time
            // one. The range-changed call below still rebinds every later row so that its other
            // handlers capture its shifted index.
            myHolder.llDelete.setOnClickListener((View view) -> {
                int pos = myHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // The steps run in a fixed order: remove the database row, drop this layout from
                // the manager's set of open layouts, update the list and the RecyclerView, then
                // close every open swipe. Closing all swipes last keeps the row that shifts into
                // this slot from appearing half open.
                dbHelper.deleteNotification(current.getId());
                // Without this, the item manager would still count the removed row's layout as
                // open.
                mItemManger.removeShownLayouts(myHolder.swipeLayout);
                // Only this view type checks the position against the list size before removing.
                // If the position is already past the end, the database row is still deleted and
                // the range change is still posted, but the list is left alone.
                if (pos < data.size()) {
                    data.remove(pos);
                    notifyItemRemoved(pos);
                }
                notifyItemRangeChanged(pos, this.data.size());
                mItemManger.closeAllItems();
            });


            // Taken outside the null check on the sender, so the thumbnail load below needs this
            // value to be non-null whether or not a sender is present.
            ContentBasic contentBasicData = current.getContentBasicData();

            myHolder.txtTime.setText(Utils.getFeedTimeString(current.getCreationTime()));
            // The sender value is rendered as HTML markup. When it is null the text is blanked so
            // a recycled row doesn't show the previous sender.
            if (current.getByPrincipals() != null) {
                Glide.with(context)
                        .load("")
                        .centerCrop().placeholder(R.drawable.blank_profile)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .dontAnimate()
                        .into(myHolder.imgUser);

                myHolder.txtUserName.setText(Utils.fromHtml(current.getByPrincipals()));
            } else {
                myHolder.txtUserName.setText("");
            }


            // Glide shows feedimgplaceholder until the thumbnail arrives and caches the original
            // download on disk.
            Glide.with(context)
                    .load(contentBasicData.getThumbnailUrl())
                    .centerCrop().placeholder(R.drawable.feedimgplaceholder)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .dontAnimate()
                    .into(myHolder.imgLiked);

            // Unread rows get the light_blue background and read rows get white. Setting the read
            // flag elsewhere only changes the colour the next time the row is bound.
            if (current.isRead()) {
                myHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, R.color.white));
            } else {
                myHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, R.color.light_blue));

            }

            // The tap hint icon shows only when showOnTap is non-null and non-empty.
            if (current.getShowOnTap() != null && !current.getShowOnTap().isEmpty()) {
                myHolder.imgTouch.setVisibility(View.VISIBLE);
            } else {
                myHolder.imgTouch.setVisibility(View.GONE);
            }

            // Hands this row and its position to the inherited item manager, which finds the swipe
            // view through getSwipeLayoutResourceId and restores its open or closed state.
            mItemManger.bindView(myHolder.itemView, position);

        } else if (holder.getItemViewType() == 2) {
            // Follow notifications: here the sender value holds JSON describing the follower, not
            // display text.
            final FollowHolder myHolder = (FollowHolder) holder;
            myHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            myHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, myHolder.swipeLayout.findViewById(R.id.ll_delete));

            // Uses the same deletion sequence as the star row, except the list removal is not
            // checked against the list size.
            myHolder.llDelete.setOnClickListener((View view) -> {
                int pos = myHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                dbHelper.deleteNotification(current.getId());
                mItemManger.removeShownLayouts(myHolder.swipeLayout);
                data.remove(pos);
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, this.data.size());
                mItemManger.closeAllItems();
            });


            myHolder.txtTime.setText(Utils.getFeedTimeString(current.getCreationTime()));
            if (current.getByPrincipals() != null) {

                // Gson maps the JSON onto FollowerNotification, which supplies the name, id,
                // profile picture and an optional children value for the text below.
                FollowerNotification parsedResponse = new Gson().fromJson(current.getByPrincipals(), FollowerNotification.class);
                String userName = parsedResponse.getFullName();
                final String userId = parsedResponse.getId();

                Glide.with(context)
                        .load(parsedResponse.getProfilePic())
                        .centerCrop().placeholder(R.drawable.blank_profile)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .dontAnimate()
                        .into(myHolder.imgUser);


                // With no children value, the text reads as the bold user name followed by
                // "started following you."; otherwise it ends with the children value in place of
                // "you".
                if (parsedResponse.getChilds() != null) {
                    myHolder.txtUserName.setText(Utils.fromHtml("<b>" + userName + "</b> started following " + parsedResponse.getChilds()));

                } else {
                    myHolder.txtUserName.setText(Utils.fromHtml("<b>" + userName + "</b>  started following you."));

                }

                // Both the name and the avatar pass the parsed user id to onUserNameClick,
                // together with the bind-time position. An empty or null id shows a toast instead.
                myHolder.txtUserName.setOnClickListener((View view) -> {
                    if (userId != null && !userId.isEmpty())
                        myClickListener.onUserNameClick(position, view, userId);
                    else {
                        Toast.makeText(context, "Oops ! something went wrong.", Toast.LENGTH_SHORT).show();
                    }
                });

                myHolder.imgUser.setOnClickListener((View view) -> {
                    if (userId != null && !userId.isEmpty())
                        myClickListener.onUserNameClick(position, view, userId);
                    else {
                        Toast.makeText(context, "Oops ! something went wrong.", Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                // Clears the listeners as well as the text, so a recycled holder can't open the
                // previous follower's profile.
                myHolder.txtUserName.setText("");
                myHolder.txtUserName.setOnClickListener(null);
                myHolder.imgUser.setOnClickListener(null);
            }

            if (current.isRead()) {
                myHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, R.color.white));
            } else {
                myHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, R.color.light_blue));

            }

            if (current.getShowOnTap() != null && !current.getShowOnTap().isEmpty()) {
                myHolder.imgTouch.setVisibility(View.VISIBLE);
            } else {
                myHolder.imgTouch.setVisibility(View.GONE);
            }

            mItemManger.bindView(myHolder.itemView, position);

        } else if (holder.getItemViewType() == 3) {
            // Comment notifications are bound the same way as star rows: a sender text, the
            // content thumbnail, the read background and the tap hint.
            final MessageHolder myHolder = (MessageHolder) holder;
            myHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            myHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, myHolder.swipeLayout.findViewById(R.id.ll_delete));

            myHolder.llDelete.setOnClickListener((View view) -> {
                int pos = myHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                dbHelper.deleteNotification(current.getId());
                mItemManger.removeShownLayouts(myHolder.swipeLayout);
                data.remove(pos);
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, this.data.size());
                mItemManger.closeAllItems();
            });


            myHolder.txtTime.setText(Utils.getFeedTimeString(current.getCreationTime()));

            // As in the star branch, the thumbnail below is loaded from this value without a null
            // check.
            ContentBasic contentBasicData = current.getContentBasicData();

            if (current.getByPrincipals() != null) {
                Glide.with(context)
                        .load("")
                        .centerCrop().placeholder(R.drawable.blank_profile)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .dontAnimate()
                        .into(myHolder.imgUser);
                myHolder.txtUserName.setText(Utils.fromHtml(current.getByPrincipals()));
            } else {
                myHolder.txtUserName.setText("");
            }

            Glide.with(context)
                    .load(contentBasicData.getThumbnailUrl())
                    .centerCrop().placeholder(R.drawable.feedimgplaceholder)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .dontAnimate()
                    .into(myHolder.imgLiked);


            if (current.isRead()) {
                myHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, R.color.white));
            } else {
                myHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, R.color.light_blue));

            }

            if (current.getShowOnTap() != null && !current.getShowOnTap().isEmpty()) {
                myHolder.imgTouch.setVisibility(View.VISIBLE);
            } else {
                myHolder.imgTouch.setVisibility(View.GONE);
            }

            mItemManger.bindView(myHolder.itemView, position);
        } else if (holder.getItemViewType() == 4) {
            // In-app notifications show a title, a message, a time and an optional image inside a
            // card.
            final InAppNotificationHolder myHolder = (InAppNotificationHolder) holder;
            myHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            myHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, myHolder.swipeLayout.findViewById(R.id.ll_delete));

            myHolder.llDelete.setOnClickListener((View view) -> {
                int pos = myHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                dbHelper.deleteNotification(current.getId());
                mItemManger.removeShownLayouts(myHolder.swipeLayout);
                data.remove(pos);
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, this.data.size());
                mItemManger.closeAllItems();
            });

            // Title and message come straight from the item, with no sender parsing.
            myHolder.txtTitle.setText(current.getNotificationTitle());
            myHolder.txtNotificationMsg.setText(current.getNotificationMsg());
            myHolder.txtTime.setText(Utils.getFeedTimeString(current.getCreationTime()));

            // The card is shown only for a non-null, non-empty image URL. Otherwise the whole card
            // is hidden, not just the image.
            if (current.getImageUrl() != null && !current.getImageUrl().isEmpty()) {
                myHolder.cardImage.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(current.getImageUrl())
                        .placeholder(R.drawable.feedimgplaceholder)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .dontAnimate()
                        .into(myHolder.imgNoti);

                // Passes the image URL and the bind-time position to onNotiImageClick.
                myHolder.imgNoti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myClickListener.onNotiImageClick(position, v, current.getImageUrl());
                    }
                });
            } else {
                myHolder.cardImage.setVisibility(View.GONE);
            }

            if (current.isRead()) {
                myHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, R.color.white));
            } else {
                myHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, R.color.light_blue));

            }

            if (current.getShowOnTap() != null && !current.getShowOnTap().isEmpty()) {
                myHolder.imgTouch.setVisibility(View.VISIBLE);
            } else {
                myHolder.imgTouch.setVisibility(View.GONE);
            }

            mItemManger.bindView(myHolder.itemView, position);
        } else if (holder.getItemViewType() == 5) {

            // Plain notifications are bound exactly like in-app ones, using their own layout and
            // holder class.
            final NotificationHolder myHolder = (NotificationHolder) holder;
            myHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            myHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, myHolder.swipeLayout.findViewById(R.id.ll_delete));

            myHolder.llDelete.setOnClickListener((View view) -> {
                int pos = myHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                dbHelper.deleteNotification(current.getId());
                mItemManger.removeShownLayouts(myHolder.swipeLayout);
                data.remove(pos);
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, this.data.size());
                mItemManger.closeAllItems();
            });

            myHolder.txtTitle.setText(current.getNotificationTitle());
            myHolder.txtNotificationMsg.setText(current.getNotificationMsg());
            myHolder.txtTime.setText(Utils.getFeedTimeString(current.getCreationTime()));

            if (current.getImageUrl() != null && !current.getImageUrl().isEmpty()) {
                myHolder.cardImage.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(current.getImageUrl())
                        .placeholder(R.drawable.feedimgplaceholder)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .dontAnimate()
                        .into(myHolder.imgNoti);

                myHolder.imgNoti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myClickListener.onNotiImageClick(position, v, current.getImageUrl());
                    }
                });
            } else {
                myHolder.cardImage.setVisibility(View.GONE);
            }

            if (current.isRead()) {
                myHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, R.color.white));
            } else {
                myHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, R.color.light_blue));

            }

            if (current.getShowOnTap() != null && !current.getShowOnTap().isEmpty()) {
                myHolder.imgTouch.setVisibility(View.VISIBLE);
            } else {
                myHolder.imgTouch.setVisibility(View.GONE);
            }

            mItemManger.bindView(myHolder.itemView, position);
        } else if (holder.getItemViewType() == 6) {

            // Pop-up notifications hide the image view itself instead of a card, and set no image
            // tap handler; taps go through the holder's root listener.
            final PopUpNotificationHolder myHolder = (PopUpNotificationHolder) holder;
            myHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            myHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, myHolder.swipeLayout.findViewById(R.id.ll_delete));

            myHolder.llDelete.setOnClickListener((View view) -> {
                int pos = myHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                dbHelper.deleteNotification(current.getId());
                mItemManger.removeShownLayouts(myHolder.swipeLayout);
                data.remove(pos);
                notifyItemRemoved(pos);
                notifyItemRangeChanged(pos, this.data.size());
                mItemManger.closeAllItems();
            });

            myHolder.txtTitle.setText(current.getNotificationTitle());
            myHolder.txtNotificationMsg.setText(current.getNotificationMsg());
            myHolder.txtTime.setText(Utils.getFeedTimeString(current.getCreationTime()));

            if (current.getImageUrl() != null && !current.getImageUrl().isEmpty()) {
                myHolder.imgNoti.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(current.getImageUrl())
                        .placeholder(R.drawable.feedimgplaceholder)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade()
                        .dontAnimate()
                        .into(myHolder.imgNoti);


            } else {
                myHolder.imgNoti.setVisibility(View.GONE);
            }

            if (current.isRead()) {
                myHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, R.color.white));
            } else {
                myHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, R.color.light_blue));

            }

            if (current.getShowOnTap() != null && !current.getShowOnTap().isEmpty()) {
                myHolder.imgTouch.setVisibility(View.VISIBLE);
            } else {
                myHolder.imgTouch.setVisibility(View.GONE);
            }

            mItemManger.bindView(myHolder.itemView, position);
        }

    }

    /**
     * Appends a new, empty NotificationResult and reports it as inserted at the last index. For
     * example, a list of 3 grows to 4 and position 3 is announced.
     */
    public void addItem(String data) {
        NotificationResult notificationResult = new NotificationResult();
        this.data.add(notificationResult);
        notifyItemInserted(this.data.size() - 1);
    }

    /**
     * Follows the same list and notify steps as the swipe delete, but doesn't touch the database
     * or the swipe item manager. The stored notification therefore stays.
     */
    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, this.data.size());
    }

    /**
     * Reads the shared list directly, so it reflects removals made by the delete buttons right
     * away.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    // Maps each notification type to the view type used in onCreateViewHolder
    @Override
    public int getItemViewType(int position) {
        switch (data.get(position).getNotificationType()) {
            case Star:
                return 1;
            case Follow:
                return 2;
            case Comment:
                return 3;
            case InApp:
                return 4;
            case Notification:
                return 5;
            case PopUp:
                return 6;
        }

        // Reached only when the type matches none of the cases above. onCreateViewHolder answers
        // it with the star layout, and onBindViewHolder has no branch for it.
        return 0;
    }

    /**
     * Bounds-checked lookup that returns null outside 0..size-1. For example,
     * RecyclerView.NO_POSITION (-1) yields null rather than an exception.
     */
    public NotificationResult getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    /**
     * Every layout uses the same swipe id, so the item manager looks up R.id.swipe in every row
     * whatever its type.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Callbacks into the screen that owns the list. Row and name taps go to onItemClick, follower
     * name or avatar taps to onUserNameClick, in-app and plain image taps to onNotiImageClick, and
     * pop-up root taps to onPopUpNotificationClick.
     */
    public interface MyClickListener {
        void onItemClick(int position, View v);

        void onUserNameClick(int position, View v, String userId);

        void onNotiImageClick(int position, View v, String imgUrl);

        void onPopUpNotificationClick(int position, View v);
    }

    /**
     * Holder for star rows. Its click handlers are attached once at creation and read
     * getAdapterPosition when tapped, so they stay correct after rows shift.
     */
    private class LikeHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot, rlName;
        TextView txtUserName, txtNotificationMsg, txtTime;
        LinearLayout llDelete;
        ImageView imgLiked;
        ImageView imgUser;
        com.daimajia.swipe.SwipeLayout swipeLayout;
        ImageView imgTouch;

        LikeHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            rlName = itemView.findViewById(R.id.ll_name);
            imgTouch = itemView.findViewById(R.id.img_touch);
            swipeLayout = (com.daimajia.swipe.SwipeLayout) itemView.findViewById(R.id.swipe);
            txtUserName = itemView.findViewById(R.id.txt_user_name);
            txtNotificationMsg = itemView.findViewById(R.id.txt_notification_msg);
            txtTime = itemView.findViewById(R.id.txt_time);
            llDelete = itemView.findViewById(R.id.ll_delete);
            imgUser = (CircleImageView) itemView.findViewById(R.id.img_user);
            imgLiked = itemView.findViewById(R.id.img_liked);
            // A tap on the content image marks the item read, saves it through DBHelper and opens
            // ImageDetailActivity for that content.
            imgLiked.setOnClickListener((View view) -> {
                Log.v("Click", "Notification clicked" + getAdapterPosition());
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Returning early on NO_POSITION avoids indexing the list when the row is
                // mid-removal or not yet laid out.
                NotificationResult notificationResult = data.get(getAdapterPosition());
                notificationResult.setRead(true);
                dbHelper.updateNotification(notificationResult);
                // Passes the content id as "imageId" and 0 as "isCommentClick", which
                // ImageDetailActivity receives as extras.
                Intent i = new Intent(context, ImageDetailActivity.class);
                i.putExtra("imageId", notificationResult.getContentBasicData().getId());
                i.putExtra("isCommentClick", 0);
                context.startActivity(i);

            });

            // Root and name taps only forward to onItemClick and don't mark the item read. They
            // pass the live position, which can be NO_POSITION during a removal animation.
            rlRoot.setOnClickListener((view) -> myClickListener.onItemClick(getAdapterPosition(), rlRoot));
            rlName.setOnClickListener((View view) -> myClickListener.onItemClick(getAdapterPosition(), itemView));
        }
    }

    /**
     * Holder for follow rows. Here the root and name taps are what mark the item read.
     */
    private class FollowHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot, rlName;
        TextView txtTitle, txtUserName, txtChildName, txtNotificationMsg, txtTime;
        LinearLayout llDelete;
        ImageView btnFollow;
        ImageView imgUser;
        com.daimajia.swipe.SwipeLayout swipeLayout;
        ImageView imgTouch;

        FollowHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            rlName = itemView.findViewById(R.id.ll_name);
            imgTouch = itemView.findViewById(R.id.img_touch);
            swipeLayout = (com.daimajia.swipe.SwipeLayout) itemView.findViewById(R.id.swipe);
            txtTitle = itemView.findViewById(R.id.txt_notification_title);
            txtUserName = itemView.findViewById(R.id.txt_user_name);
            txtChildName = itemView.findViewById(R.id.txt_child_name);
            txtNotificationMsg = itemView.findViewById(R.id.txt_notification_msg);
            txtTime = itemView.findViewById(R.id.txt_time);
            llDelete = itemView.findViewById(R.id.ll_delete);
            btnFollow = itemView.findViewById(R.id.btn_follow);
            imgUser = (CircleImageView) itemView.findViewById(R.id.img_user);
            // Marks the item read and saves it before telling the listener, so the listener sees
            // the updated flag.
            rlRoot.setOnClickListener((View view) -> {
                Log.v("Click", "Notification clicked" + getAdapterPosition());
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                NotificationResult notificationResult = data.get(getAdapterPosition());
                notificationResult.setRead(true);
                dbHelper.updateNotification(notificationResult);
                myClickListener.onItemClick(getAdapterPosition(), itemView);
            });
            rlName.setOnClickListener((View view) -> {
                Log.v("Click", "Notification clicked" + getAdapterPosition());
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                NotificationResult notificationResult = data.get(getAdapterPosition());
                notificationResult.setRead(true);
                dbHelper.updateNotification(notificationResult);
                myClickListener.onItemClick(getAdapterPosition(), itemView);

            });

        }
    }

    /**
     * Holder for comment rows. It handles taps the same way as LikeHolder: an image tap marks the
     * item read and opens the detail screen.
     */
    private class MessageHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot, rlName;
        TextView txtUserName, txtNotificationMsg, txtTime;
        LinearLayout llDelete;
        ImageView imgLiked;
        ImageView imgUser;
        com.daimajia.swipe.SwipeLayout swipeLayout;
        ImageView btnFollow, imgTouch;

        MessageHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            rlName = itemView.findViewById(R.id.ll_name);
            imgTouch = itemView.findViewById(R.id.img_touch);
            swipeLayout = (com.daimajia.swipe.SwipeLayout) itemView.findViewById(R.id.swipe);
            txtUserName = itemView.findViewById(R.id.txt_user_name);
            txtNotificationMsg = itemView.findViewById(R.id.txt_notification_msg);
            txtTime = itemView.findViewById(R.id.txt_time);
            llDelete = itemView.findViewById(R.id.ll_delete);
            imgUser = (CircleImageView) itemView.findViewById(R.id.img_user);
            btnFollow = itemView.findViewById(R.id.btn_follow);

            imgLiked = itemView.findViewById(R.id.img_liked);
            imgLiked.setOnClickListener((View view) -> {
                Log.v("Click", "Notification clicked" + getAdapterPosition());
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                NotificationResult notificationResult = data.get(getAdapterPosition());
                notificationResult.setRead(true);
                dbHelper.updateNotification(notificationResult);
                Intent i = new Intent(context, ImageDetailActivity.class);
                i.putExtra("imageId", notificationResult.getContentBasicData().getId());
                i.putExtra("isCommentClick", 0);
                context.startActivity(i);

            });

            rlRoot.setOnClickListener((View view) -> myClickListener.onItemClick(getAdapterPosition(), itemView));

            rlName.setOnClickListener((View view) -> myClickListener.onItemClick(getAdapterPosition(), itemView));
        }
    }

    /**
     * Holder for in-app rows. Taps on the root are forwarded to onItemClick with the holder's
     * current position.
     */
    private class InAppNotificationHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot, rlName;
        TextView txtTitle, txtNotificationMsg, txtTime;
        LinearLayout llDelete;
        ImageView imgNoti, imgTouch;
        CardView cardImage;
        com.daimajia.swipe.SwipeLayout swipeLayout;

        InAppNotificationHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            rlName = itemView.findViewById(R.id.ll_name);
            imgTouch = itemView.findViewById(R.id.img_touch);
            swipeLayout = (com.daimajia.swipe.SwipeLayout) itemView.findViewById(R.id.swipe);
            txtTitle = itemView.findViewById(R.id.txt_notification_title);
            txtNotificationMsg = itemView.findViewById(R.id.txt_notification_msg);
            txtTime = itemView.findViewById(R.id.txt_time);
            llDelete = itemView.findViewById(R.id.ll_delete);
            cardImage = itemView.findViewById(R.id.card_image);
            imgNoti = itemView.findViewById(R.id.img_notification);
            rlName = itemView.findViewById(R.id.ll_name);
            rlName.setOnClickListener((View view) -> {
                Log.v("Click", "Notification clicked" + getAdapterPosition());
                NotificationResult notificationResult = data.get(getAdapterPosition());
                notificationResult.setRead(true);
                dbHelper.updateNotification(notificationResult);
            });

            rlRoot.setOnClickListener((View view) -> myClickListener.onItemClick(getAdapterPosition(), itemView));

            rlName.setOnClickListener((View view) -> myClickListener.onItemClick(getAdapterPosition(), itemView));
        }
    }

    /**
     * Holder for plain notification rows. A name tap marks the item read and saves it before
     * forwarding, while a root tap only forwards.
     */
    private class NotificationHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot, rlName;
        TextView txtTitle, txtNotificationMsg, txtTime;
        LinearLayout llDelete;
        ImageView imgNoti, imgTouch;
        CardView cardImage;
        com.daimajia.swipe.SwipeLayout swipeLayout;
        ImageView imgUser;

        NotificationHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            rlName = itemView.findViewById(R.id.ll_name);
            imgTouch = itemView.findViewById(R.id.img_touch);
            swipeLayout = (com.daimajia.swipe.SwipeLayout) itemView.findViewById(R.id.swipe);
            txtTitle = itemView.findViewById(R.id.txt_notification_title);
            txtNotificationMsg = itemView.findViewById(R.id.txt_notification_msg);
            txtTime = itemView.findViewById(R.id.txt_time);
            llDelete = itemView.findViewById(R.id.ll_delete);
            cardImage = itemView.findViewById(R.id.card_image);
            imgNoti = itemView.findViewById(R.id.img_notification);
            imgUser = (CircleImageView) itemView.findViewById(R.id.img_user);
            rlName = itemView.findViewById(R.id.ll_name);
            // Skips the tap when the holder has no adapter position, so the list is never indexed
            // with -1.
            rlName.setOnClickListener((View view) -> {
                Log.v("Click", "Notification clicked" + getAdapterPosition());
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                NotificationResult notificationResult = data.get(getAdapterPosition());
                notificationResult.setRead(true);
                dbHelper.updateNotification(notificationResult);
                myClickListener.onItemClick(getAdapterPosition(), itemView);
            });

            rlRoot.setOnClickListener((View view) -> myClickListener.onItemClick(getAdapterPosition(), itemView));
        }
    }

    /**
     * Holder for pop-up rows. Only the root has a tap handler, and it goes to
     * onPopUpNotificationClick rather than onItemClick.
     */
    private class PopUpNotificationHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot, rlName;
        TextView txtTitle, txtNotificationMsg, txtTime;
        LinearLayout llDelete;
        ImageView imgNoti, imgTouch;
        com.daimajia.swipe.SwipeLayout swipeLayout;
        ImageView imgUser;

        PopUpNotificationHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            rlName = itemView.findViewById(R.id.ll_name);
            imgTouch = itemView.findViewById(R.id.img_touch);
            swipeLayout = (com.daimajia.swipe.SwipeLayout) itemView.findViewById(R.id.swipe);
            txtTitle = itemView.findViewById(R.id.txt_notification_title);
            txtNotificationMsg = itemView.findViewById(R.id.txt_notification_msg);
            txtTime = itemView.findViewById(R.id.txt_time);
            llDelete = itemView.findViewById(R.id.ll_delete);
            imgNoti = itemView.findViewById(R.id.img_notification);
            imgUser = (CircleImageView) itemView.findViewById(R.id.img_user);
            rlName = itemView.findViewById(R.id.ll_name);

            // Passes the tapped view itself, not the whole row, along with the live position.
            rlRoot.setOnClickListener((View view) -> myClickListener.onPopUpNotificationClick(getAdapterPosition(), view));
        }
    }
}

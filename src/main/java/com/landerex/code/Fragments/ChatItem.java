/*
 * A chat bubble view. On the first init call it inflates the right-side layout when the message's
 * user id equals the current user's id, and the left-side layout otherwise. Every call then
 * rebinds the bubble background, the action icon, an image or text body, the time and the click
 * listener, so the same view can be reused for another message. The layout side stays as chosen on
 * the first call, while the background follows each new message.
 */
package com.landerex.code.Fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.landerex.code.AllTypes;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.UtilHelper;
import com.landerex.code.models.ChatMessage;

public class ChatItem extends FrameLayout implements AllTypes {
    public ImageView image;
    public ImageView action;
    private TextView message;
    private TextView time;
    private String TAG = "ChatItem";
    /**
     * Guards the one-time inflate and view lookups; all the view fields stay null until the first
     * init call.
     */
    private boolean init = false;
    public RelativeLayout main_view;

    public ChatItem(Context context) {
        super(context);
    }

    public ChatItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Expects Helper.getUser().getId() to hold a decimal integer, since Integer.parseInt throws
     * NumberFormatException otherwise. Returns this view so the caller can place it directly.
     */
    public View init(ChatMessage data, OnClickListener listener) {
        if (!init) {
            init = true;

            if (data.getUserId() == Integer.parseInt(Helper.getUser().getId())) {
                inflate(getContext(), R.layout.chat_item_right, this);
            } else {
                inflate(getContext(), R.layout.chat_item_left, this);
            }
            image = findViewById(R.id.image);
            action = findViewById(R.id.action);
            message = findViewById(R.id.message);
            time = findViewById(R.id.time);
            main_view = findViewById(R.id.main_view);
        }
        // Checked on every call, unlike the inflate above. A reused item then gets the background
        // of the new message's side, even though its layout keeps the first side.
        if (data.getUserId() == Integer.parseInt(Helper.getUser().getId())) {
            main_view.setBackground(getContext().getResources().getDrawable(R.drawable.bg_msg_right));
        } else {
            main_view.setBackground(getContext().getResources().getDrawable(R.drawable.bg_msg_left));
        }

        if (data.getAction() == null) {
            action.setVisibility(GONE);
        } else {
            action.setVisibility(VISIBLE);
        }

        // Type 3 messages carry an image URL instead of text
        if (data.getType() == CHAT_MESSAGE_TYPE_LINK_IMAGE) {
            // The message text is loaded as an image address. DiskCacheStrategy.ALL keeps both the
            // source and the resized result on disk, and centerInside scales the image to fit
            // without cropping.
            Glide.with(this)
                    .load(data.getMessage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerInside()
                    .into(image);
            image.setVisibility(VISIBLE);
            message.setVisibility(GONE);
        } else {
            image.setVisibility(GONE);
            message.setVisibility(VISIBLE);
            message.setText(data.getMessage());
        }
        time.setText(UtilHelper.formatTime(getContext(), data.getTime()));

        // Replaces any listener set by an earlier init call, so a reused item only reacts for its
        // current message.
        setOnClickListener(listener);

        return this;
    }

}

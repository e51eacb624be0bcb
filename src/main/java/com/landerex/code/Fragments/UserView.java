/*
 * Builds a horizontal row of a round photo and a name for one user. The constructor creates both
 * views, and init fills them from UserFinder's answer and passes that answer on to the caller's
 * listener.
 */
package com.landerex.code.Fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.landerex.code.R;
import com.landerex.code.models.User;
import com.telnenor.request.ClassListener;

/**
 * One user's photo and name, loaded the way UserFinder loads public profiles.
 */
public class UserView extends LinearLayout {

    private final ImageView image;
    private final TextView name;

    public UserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 40 dp in pixels: at density 2 the image is 80 by 80 px and the name is padded 20 px from
        // it.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        image = new ImageView(context);
        // Shown until a photo loads.
        image.setImageResource(R.drawable.user_icon);
        addView(image, new LayoutParams(size, size));
        name = new TextView(context);
        name.setPadding(size / 4, 0, 0, 0);
        addView(name);
    }

    /**
     * Shows the user, then hands it to listener (null when the server gives none).
     */
    public void init(int userId, final ClassListener<User> listener) {
        new UserFinder().getUser(userId, new ClassListener<User>() {
            @Override
            public boolean onData(User user) {
                // A null user leaves the view as built, with the icon and no name.
                if (user != null) {
                    name.setText(user.getName());
                    Glide.with(getContext())
                            .load(user.getPhotoUrl())
                            .error(R.drawable.user_icon)
                            .apply(RequestOptions.circleCropTransform())
                            .into(image);
                }
                // Called for every answer, null included, so listener must not be null; its return
                // value becomes this callback's return value.
                return listener.onData(user);
            }
        });
    }
}

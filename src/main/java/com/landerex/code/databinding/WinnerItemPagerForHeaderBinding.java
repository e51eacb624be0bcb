/*
 * Inflates the header variant of the winner item layout and keeps typed references to its card
 * root and six child views; unlike the plain item binding, it has no image view. Both inflate
 * overloads feed into bind. bind checks every child id in turn and builds the object only when all
 * of them are found, so every public field is non-null once the binding exists. A missing child
 * ends in a NullPointerException that names its resource.
 */
package com.landerex.code.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.landerex.code.R;

public final class WinnerItemPagerForHeaderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView, since bind casts the root once and passes it for both.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final LinearLayout line;

  @NonNull
  public final LinearLayout mainView;

  @NonNull
  public final TextView reward;

  @NonNull
  public final TextView time;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userName;

  private WinnerItemPagerForHeaderBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView card, @NonNull LinearLayout line, @NonNull LinearLayout mainView,
      @NonNull TextView reward, @NonNull TextView time, @NonNull ImageView userImage,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.card = card;
    this.line = line;
    this.mainView = mainView;
    this.reward = reward;
    this.time = time;
    this.userImage = userImage;
    this.userName = userName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WinnerItemPagerForHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WinnerItemPagerForHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the inflated layout rather than the parent,
    // and that layout is what bind needs. Here the parent only shapes the layout params.
    View view = inflater.inflate(R.layout.winner_item_pager_for_header, parent, false);
    // Attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static WinnerItemPagerForHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    MaterialCardView card = (MaterialCardView) rootView;

    // Kept outside the labeled block so the failure path after it can read the id of the lookup
    // that failed. The cast above requires the layout root to be a MaterialCardView.
    int id;
    missingId: {
      // The first missing view in this order is the one reported: line is checked before
      // main_view, and so on down to user_name.
      id = R.id.line;
      LinearLayout line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.main_view;
      LinearLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.reward;
      TextView reward = ViewBindings.findChildViewById(rootView, id);
      if (reward == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.user_image;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      return new WinnerItemPagerForHeaderBinding((MaterialCardView) rootView, card, line, mainView,
          reward, time, userImage, userName);
    }
    // Resolves the failing numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

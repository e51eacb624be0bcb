/*
 * Inflates the winner item layout and keeps typed references to its card root and seven child
 * views. Both inflate overloads end in bind, and a view that is already inflated can also go
 * straight to bind. bind resolves every child by id before it builds the object, so a constructed
 * binding never holds a null view. The first id that cannot be found stops the lookup with a
 * NullPointerException that names that id.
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

public final class WinnerItemPagerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Holds the same object as rootView, because bind casts the layout root once and passes it for
   * both.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView image;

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

  private WinnerItemPagerBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView card, @NonNull ImageView image, @NonNull LinearLayout line,
      @NonNull LinearLayout mainView, @NonNull TextView reward, @NonNull TextView time,
      @NonNull ImageView userImage, @NonNull TextView userName) {
    this.rootView = rootView;
    this.card = card;
    this.image = image;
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
  public static WinnerItemPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WinnerItemPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated layout itself instead of the parent,
    // which is what bind needs, while the parent still supplies layout params. Attaching is then
    // done by hand below.
    View view = inflater.inflate(R.layout.winner_item_pager, parent, false);
    // Attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static WinnerItemPagerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    MaterialCardView card = (MaterialCardView) rootView;

    // The cast above throws ClassCastException if the layout root is not a MaterialCardView. id is
    // declared outside the labeled block so that it still holds the id of the failed lookup when
    // control breaks out.
    int id;
    missingId: {
      // Lookups run in this fixed order, so if both image and line were missing, only the id of
      // image would be reported.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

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

      // Reached only when all seven lookups found their view.
      return new WinnerItemPagerBinding((MaterialCardView) rootView, card, image, line, mainView,
          reward, time, userImage, userName);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

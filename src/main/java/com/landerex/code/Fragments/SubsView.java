/*
 * Shows one store product as a card with its title, image and description, plus either a buy
 * button or an owned-status panel, and inflates its layout the first time it is used. The
 * sku-based init looks the product up through ProductHelper, wraps it with the user's ownership
 * flag and hands it to the UserExtra-based init, which fills the widgets and wires the buttons.
 * Tapping buy starts a cash purchase and re-runs the sku init, so the card hides and scales back
 * in. The static lastSku and currentSku are shared by every instance, so the pop sound plays only
 * when the animated sku differs from the one animated last and the product is not owned.
 */
package com.landerex.code.Fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.landerex.code.Helper;
import com.landerex.code.ProductHelper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.Product;
import com.landerex.code.models.UserExtra;

import java.util.Random;

public class SubsView extends FrameLayout  {
    private String TAG = SubsView.class.getSimpleName();


    public SubsView(Context context) {
        super(context);
    }

    public SubsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    public LinearLayout sub_main_view;
    public ImageView comp_icon;
    public TextView profile_comp_name;
    public TextView total_gg,waiting_gg;
    public MaterialCardView buy;
    public TextView buy_price,buy_info;
    private boolean init = false;
    private boolean anim = false;
    /**
     * Static, so shared by every SubsView; onAnimationStart compares the two to avoid replaying
     * the pop sound when the same sku animates again.
     */
    private static String lastSku = "";
    private static String currentSku = "";
    /**
     * Starts true and is cleared only by the sku-based init. A card built straight from a
     * UserExtra therefore hides the button for owned products, while one built from a sku shows a
     * "show earned" button that opens UserExtrasFragment.
     */
    private boolean inStore = true;

    /**
     * Hides the card first and sets anim, so the card reappears only through the scale animation.
     * If ProductHelper knows no product for the sku, it returns early and the card stays GONE.
     */
    public void init(String sku,ProductHelper.ProductOkListener okListener){
        inStore = false;
        currentSku = sku;

        setVisibility(GONE);

        Product product = ProductHelper.getProduct(currentSku);
        Log.d(TAG, "init: "+product);
        if (product == null){
            return;
        }

        anim = true;

        UserExtra data = new UserExtra();
        data.setProduct(product);
        data.setOwned(Helper.getUser().isOwnedExtra(currentSku));
        init(data,okListener);
        Log.d(TAG, "init: extras "+Helper.getUser().getExtras());
        Log.d(TAG, "init: sku "+currentSku+" isOwned "+Helper.getUser().isOwnedExtra(currentSku));
    }


    public void init(UserExtra data, ProductHelper.ProductOkListener okListener) {
        // Inflation and view lookups run only on the first call; later calls reuse the same
        // widgets instead of inflating the layout again.
        if (!init) {
            inflate(getContext(), R.layout.subs_item, this);
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            sub_main_view = findViewById(R.id.sub_main_view);
            comp_icon = findViewById(R.id.profile_comp_ref);
            profile_comp_name = findViewById(R.id.profile_comp_name);
            total_gg = findViewById(R.id.total_gg);
            waiting_gg = findViewById(R.id.waiting_gg);
            buy = findViewById(R.id.buy);
            buy_price = findViewById(R.id.buy_price);
            buy_info = findViewById(R.id.buy_info);
        }

        init = true;
        // init is already true here, so the widgets stay bound even when the card is hidden for
        // missing data.
        if (data == null || data.getProduct() == null){
            setVisibility(View.GONE);
            return;
        }

        // Resets text and size because the not-owned branch shrinks this field to 10sp and the
        // view may be filled again for other data.
        waiting_gg.setText("");
        waiting_gg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        total_gg.setText(data.getProduct().getInfo());
        buy_info.setVisibility(View.GONE);


        // For owned products outside the store, this listener is replaced below by one that opens
        // the earnings screen.
        buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductHelper.buyWithCash(data.getProduct(),okListener);
                anim = true;
                // Re-running the sku init after the purchase call hides the card and rebuilds it
                // with the ownership flag the user object reports now, animating it back in.
                init(data.getProduct().getSku(),okListener);
            }
        });

        if (data.isOwned()) {
            // Collected earnings replace the product info only when above zero; with 0 the info
            // text set above stays.
            if (data.getCollected() > 0) {
                total_gg.setText(getContext().getString(R.string.total_earned_gg, String.valueOf(data.getCollected())));
            }

            waiting_gg.setText(getContext().getString(R.string.waiting_gg,String.valueOf(data.getReady())));
            buy.setVisibility(View.GONE);
            if (!inStore) {
                waiting_gg.setText(getContext().getString(R.string.working_for_you));
                buy.setVisibility(View.VISIBLE);
                buy_price.setText(getContext().getString(R.string.show_earned));
                buy.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helper.getActivity().setFragment(UserExtrasFragment.newInstance(false));
                    }
                });
            }
        }else {
            waiting_gg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

            if (data.getItWas()!= null) {
                waiting_gg.setText(getContext().getString(R.string.ghost_gg,String.valueOf(Helper.getDecimalString(data.getItWas().getGg().intValue()))));
            }

            buy.setVisibility(View.VISIBLE);

            // The price shown is the reduced price whenever it is non-null. Subscriptions pick
            // subs_info when monthly and subs_info_2 otherwise, and one-time products use now_buy.
            int buy_text = data.getProduct().isMonthly() ? R.string.subs_info : R.string.subs_info_2;
            String buy_info_text = data.getProduct().isSubs() ? getContext().getString(buy_text,data.getProduct().getReducedPrice() != null ? data.getProduct().getReducedPrice() : data.getProduct().getPrice()) : getContext().getString(R.string.now_buy,data.getProduct().getReducedPrice() != null ? data.getProduct().getReducedPrice() : data.getProduct().getPrice());
            buy_info.setText(buy_info_text);
            buy_info.setVisibility(View.VISIBLE);
        }

        Glide.with(getContext()).load(AppUrl.getStoreImage(data.getProduct().getImgUrl())).error(R.drawable.icon).into(comp_icon);
        profile_comp_name.setText(data.getProduct().getTitle());

        // anim is cleared here, so a later call with anim unset shows the card at once without
        // animating.
        if (anim) {
            Log.d(TAG, "init: anim");
            anim = false;

            try {
                // Grows the card from zero to full size on both axes, horizontally around half the
                // parent's width; with the offset and duration below it starts after 500 ms, lasts
                // 400 ms and keeps its final state.
                ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_PARENT, 0.5f, -1, 300);
                scale.setStartOffset(500);
                scale.setDuration(400);
                scale.setFillAfter(true);
                scale.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Log.d(TAG, "onAnimationStart: ");
                        setVisibility(VISIBLE);


                        if (!lastSku.equals(currentSku) && !data.isOwned()){
                            MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.pop);
                            mp.start();
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    mediaPlayer.release();
                                }
                            });
                        }
                        // Updated even when no sound played, so an owned product also counts as
                        // the last animated sku.
                        lastSku = currentSku;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.d(TAG, "onAnimationEnd: ");
                        // Once the grow-in ends, a shake animation with its own random delay
                        // replaces it.
                        clearAnimation();
                                setAnimation(getShakeAnimation());
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                setAnimation(scale);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Without the animation flag the card is made visible immediately.
            setVisibility(View.VISIBLE);
        }
    }



    /**
     * Wraps the shake resource in a set whose start offset is 2000 plus nextInt(5000), so the
     * delay falls between 2000 and 6999 ms; for example, a random value of 1234 starts the shake
     * after 3234 ms.
     */
    public Animation getShakeAnimation() {

        AnimationSet animations = new AnimationSet(true);
        animations.addAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_to_righr_left));
        Random rand = new Random();
        int number = rand.nextInt(5000);
        animations.setStartOffset(number + 2000);

        return animations;
    }
}

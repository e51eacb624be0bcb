/*
 * A screen where the user pays to spin a wheel of rewards. onCreateView shows the price for the
 * wheel type, loads the rewards into WheelView and sets up the button. A tap checks the balance,
 * spin posts the wheel type, and the server's reward goes to WheelView.spinTo. When the spin ends,
 * the reward is stored in won so the next tap hands it out. onDestroyView clears luckyWheel, which
 * the network callbacks check before they touch the view.
 */
package com.landerex.code.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.landerex.code.AllTypes;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.ResponseMessage;
import com.landerex.code.models.Reward;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Spin-the-wheel screen. The normal wheel costs gold and the diamond wheel diamonds (AppConfig's
 * prices); the server picks the reward and the wheel lands on it.
 */
public class WheelFragment extends Fragment {

    /**
     * Argument key for the wheel type given to newInstance.
     */
    private static final String ARG_TYPE = "wheel_type";
    private int wheelType;
    /**
     * Set in onCreateView and nulled in onDestroyView; a null value tells late network answers
     * that the view is gone.
     */
    WheelView luckyWheel;
    private Button play;
    /**
     * The reward the wheel last landed on, kept until a tap claims it; while it is null the button
     * spins.
     */
    private Reward won;

    public static WheelFragment newInstance(int wheelType) {
        WheelFragment fragment = new WheelFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, wheelType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need an empty constructor so they can be recreated; the type comes back from the
     * arguments.
     */
    public WheelFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing key fall back to the normal wheel.
        wheelType = getArguments() != null ? getArguments().getInt(ARG_TYPE, AllTypes.NORMAL_WHEEL) : AllTypes.NORMAL_WHEEL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wheel, container, false);
        luckyWheel = view.findViewById(R.id.luckyWheel);
        play = view.findViewById(R.id.play);
        TextView payNormal = view.findViewById(R.id.play_1000);
        TextView payDiamond = view.findViewById(R.id.play_50);

        final boolean diamond = wheelType == AllTypes.DIAMOND_WHEEL;
        // One price is read for the type and put into both texts; only the text for this type is
        // visible.
        final int price = diamond ? Helper.getOdul().getWheelPayDiamond() : Helper.getOdul().getWheelPayNormal();
        payNormal.setVisibility(diamond ? View.GONE : View.VISIBLE);
        payDiamond.setVisibility(diamond ? View.VISIBLE : View.GONE);
        payNormal.setText(getString(R.string.wheel_pay_normal, price));
        payDiamond.setText(getString(R.string.wheel_pay_diamond, price));

        // Rewards load once per view; until they arrive the wheel draws nothing.
        new Request<Reward[]>(getContext())
                .addListener(Reward[].class, new ClassListener<Reward[]>() {
                    @Override
                    public boolean onData(Reward[] rewards) {
                        if (rewards != null && luckyWheel != null) {
                            // The list goes through Helper.getGameLucky with the wheel type before
                            // drawing, so that call decides the slice count and order.
                            luckyWheel.setRewards(Helper.getGameLucky(Arrays.asList(rewards), wheelType));
                        }
                        return false;
                    }
                }).get(AppUrl.GET_REWARDS);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After landing, the button hands out the prize; the next tap spins again.
                if (won != null) {
                    Helper.getActivity().rewardAnim(won);
                    won = null;
                    play.setText(R.string.spin);
                    return;
                }
                // Diamond wheels check the balance with totalRightOk and others with totalGoldOk,
                // both against price; on false nothing happens and the button stays enabled.
                boolean ok = diamond ? Helper.getActivity().getGoldHelper().totalRightOk(price)
                        : Helper.getActivity().getGoldHelper().totalGoldOk(price);
                if (!ok) return;
                // Disabled so a second tap cannot send another spin request while one is running;
                // it is enabled again on failure or when the wheel stops.
                play.setEnabled(false);
                spin();
            }
        });
        return view;
    }

    private void spin() {
        // The request sends only the wheel type; the reward won comes from the server's answer.
        new Request<ResponseMessage>(getContext())
                .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                    @Override
                    public boolean onData(final ResponseMessage data) {
                        if (luckyWheel == null) return false;
                        // On a failed answer, one without success or one without a reward, the
                        // user can try again, and the server's message is shown if one came.
                        if (data == null || !data.isSuc() || data.getReward() == null) {
                            play.setEnabled(true);
                            if (data != null && data.getMessage() != null) {
                                Toast.makeText(getContext(), data.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            return false;
                        }
                        // won is set only after the animation ends, so during the spin the button
                        // is disabled and won is still null.
                        luckyWheel.spinTo(data.getReward(), new Runnable() {
                            @Override
                            public void run() {
                                won = data.getReward();
                                play.setText(R.string.get_prize);
                                play.setEnabled(true);
                            }
                        });
                        return false;
                    }
                })
                .addParams("type", wheelType)
                .post(AppUrl.WHEEL_REWARD);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the callbacks above see that the view is gone.
        luckyWheel = null;
    }

    /**
     * A plain wheel: one slice per reward with its amount, the slice at the top is the one won.
     */
    public static class WheelView extends View {
        /**
         * Used both for slice fills and for label text; its color is switched for each.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        /**
         * The order sets the slice positions: index 0 starts at the top and the rest follow
         * clockwise.
         */
        List<Reward> rewards = new ArrayList<>();

        public WheelView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        }

        public void setRewards(List<Reward> rewards) {
            this.rewards = rewards;
            invalidate();
        }

        /**
         * Turns a few rounds and stops with the reward's slice at the top (a reward not on this
         * wheel stops anywhere), then runs onEnd.
         */
        public void spinTo(Reward reward, final Runnable onEnd) {
            // An id not in the list leaves index 0; if ids repeat, the last match wins.
            int index = 0;
            for (int i = 0; i < rewards.size(); i++) {
                if (rewards.get(i).getId() == reward.getId()) index = i;
            }
            float sweep = 360f / Math.max(1, rewards.size());
            // Example with 8 rewards: sweep is 45, so reward 2 gives 1800 - 2.5 * 45 = 1687.5
            // degrees, which is 247.5 after full turns. Slice 2's middle is drawn at 22.5 degrees
            // and turns to 270, the top.
            float target = 360f * 5 - (index + 0.5f) * sweep;
            // Drops earlier full turns so each spin starts below 360; since target is always above
            // 1440, the wheel always turns forward more than three full rounds.
            setRotation(getRotation() % 360);
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", getRotation(), target);
            // Three seconds, slowing toward the end.
            animator.setDuration(3000);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
            animator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn until rewards arrive; this also keeps the sweep below from dividing
            // by zero.
            if (rewards.isEmpty()) return;
            // The wheel is the largest circle that fits, centered in the view.
            float size = Math.min(getWidth(), getHeight());
            float r = size / 2f;
            oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
            float sweep = 360f / rewards.size();
            for (int i = 0; i < rewards.size(); i++) {
                // Slice i spans from the top (-90 degrees) clockwise.
                float start = -90 + i * sweep;
                paint.setColor(color(rewards.get(i), i));
                canvas.drawArc(oval, start, sweep, true, paint);
                // The label sits on the slice's middle angle at 65 percent of the radius; angles
                // run clockwise in degrees from the right, so -90 is the top.
                double mid = Math.toRadians(start + sweep / 2);
                paint.setColor(Color.BLACK);
                canvas.drawText(String.valueOf(rewards.get(i).getReward()),
                        (float) (oval.centerX() + Math.cos(mid) * r * 0.65),
                        (float) (oval.centerY() + Math.sin(mid) * r * 0.65), paint);
            }
        }

        /**
         * If the reward's color string throws on parsing, one of two fixed colors is used,
         * alternating by index.
         */
        private int color(Reward reward, int i) {
            try {
                return Color.parseColor(reward.getColor());
            } catch (Exception e) {
                return i % 2 == 0 ? Color.parseColor("#FFC107") : Color.parseColor("#80DEEA");
            }
        }
    }
}

/*
 * Bottom sheet that shows the daily reward calendar in a three-column grid and, when opened with
 * take set, a button that claims the reward. show() stores the take flag and a close callback on
 * the new instance before displaying it. onCreateView fills items from
 * Helper.getOdul().getDailyRewards(). RewardAdapter marks each day against the user's current
 * reward day and whether that day's gift was already taken. Each call to dismiss(), including the
 * one made by the claim button, runs the DailyRewardClosed callback.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.DailyReward;
import com.landerex.code.models.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

public class DailyRewardFragment extends BottomSheetDialogFragment  {
    private static String TAG = "DailyRewardFragment";


    private RecyclerView list;
    private Button take_reward;
    private TextView daily_reward_info;

    /**
     * Chosen by the caller of show(): true shows the claim button, false shows the info text
     * instead.
     */
    private boolean take;

    private int count = 0;
    private String data_type = "";

    /**
     * Filled in onCreateView and read by RewardAdapter, one DailyReward per grid cell.
     */
    private List<DailyReward> items = new ArrayList<>();

    private DailyRewardClosed dailyRewardClosed;

    /**
     * Follows the same remove-then-add pattern as the other sheets. An earlier sheet under TAG is
     * removed in the transaction that adds this one, and that transaction goes on the back stack.
     */
    public static DailyRewardFragment show(final FragmentManager fragmentManager, boolean take, DailyRewardClosed dailyRewardClosed) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);

        DailyRewardFragment dialog = new DailyRewardFragment();
        dialog.take = take;
        dialog.dailyRewardClosed = dailyRewardClosed;
        dialog.show(fragmentTransaction, TAG);

        return dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_reward, container, false);

        take_reward = view.findViewById(R.id.take_reward);
        list = view.findViewById(R.id.list);
        daily_reward_info = view.findViewById(R.id.daily_reward_info);

        // Three columns, so for example seven reward days fill two full rows and one cell of a
        // third.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        list.setLayoutManager(gridLayoutManager);


        RewardAdapter adapter = new RewardAdapter();
        list.setAdapter(adapter);

        if (take) {
            take_reward.setVisibility(View.VISIBLE);
            daily_reward_info.setVisibility(View.GONE);
            take_reward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button hides itself and the sheet closes before the request is sent.
                    take_reward.setVisibility(View.GONE);
                    dismiss();
                    // The response listener does nothing with the ResponseMessage, so the already
                    // dismissed sheet shows no result of the claim.
                    new Request<ResponseMessage>(getContext())
                            .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                                @Override
                                public boolean onData(ResponseMessage data) {
                                    return false;
                                }
                            }).post(AppUrl.TAKE_DAILY_GIFT);
                }
            });
        } else {
            take_reward.setVisibility(View.GONE);
            daily_reward_info.setVisibility(View.VISIBLE);
        }


        // The list is filled after setAdapter but before the first layout pass, which happens
        // after onCreateView returns, so the grid shows these items without a notify call.
        items.addAll(Helper.getOdul().getDailyRewards());

        return view;
    }


    /**
     * Calls super first so the sheet closes, then the callback; a null callback throws inside the
     * try, and the exception is only logged.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        try {
            dailyRewardClosed.onClosed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reward_fragment, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            final DailyReward data = items.get(position);
            // The tip row appears only for a positive tip: a tip of 5 shows "5", while 0 hides the
            // row.
            if (data.getTip() > 0) {
                holder.tip_line.setVisibility(View.VISIBLE);
                holder.tip_text.setText("" + data.getTip());
            } else {
                holder.tip_line.setVisibility(View.GONE);
            }
            holder.day.setText(getString(R.string._day, String.valueOf(data.getDay())));
            holder.gg_text.setText("" + data.getGg());
            // The user's current reward day is drawn in blue, and every other day in the white
            // title colour.
            if (Helper.getUser().getDailyRewardDay() == data.getDay()) {
                holder.day.setTextColor(getContext().getResources().getColor(R.color.blue));
            } else {
                holder.day.setTextColor(getContext().getResources().getColor(R.color.title_white));
            }
            // With the user on day 3, days 1 and 2 are ticked, day 3 is ticked only once that
            // day's gift was taken, and days 4 and later stay unticked.
            if (Helper.getUser().getDailyRewardDay() == data.getDay()) {
                if (Helper.getUser().isTakedDailyGift()) {
                    holder.checked.setVisibility(View.VISIBLE);
                } else {
                    holder.checked.setVisibility(View.GONE);
                }
            } else if (Helper.getUser().getDailyRewardDay() > data.getDay()) {
                holder.checked.setVisibility(View.VISIBLE);
            } else {
                holder.checked.setVisibility(View.GONE);
            }


        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        /**
         * Holds the views of one reward cell, found once when the cell is inflated.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView checked;
            public final TextView day;
            public final TextView tip_text;
            public final TextView gg_text;
            public final LinearLayout tip_line;
            public final LinearLayout gg_line;


            public ViewHolder(View view) {
                super(view);
                mView = view;

                day = view.findViewById(R.id.day);
                tip_text = view.findViewById(R.id.tip_text);
                gg_text = view.findViewById(R.id.gg_text);
                tip_line = view.findViewById(R.id.tip_line);
                gg_line = view.findViewById(R.id.gg_line);
                checked = view.findViewById(R.id.checked);


            }

        }
    }

    /**
     * Implemented by the caller of show() to learn when the sheet was closed through dismiss().
     */
    public interface DailyRewardClosed{
        void onClosed();
    }
}

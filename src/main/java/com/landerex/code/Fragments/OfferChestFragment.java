/*
 * Shows a bottom sheet that loads a set of chest rewards from the server, shuffles them and lays
 * them out in a six-column grid. The static show method replaces any sheet already registered
 * under the same tag, and before the dialog is shown it hands in two values: whether the take
 * button appears, and the listener to call on close. Pressing the button posts a take request. Its
 * reply sets the oneMore flag, may start a reward animation and then closes the sheet. Each call
 * to dismiss passes the current oneMore value to the listener, so a close before any reply reports
 * false.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.AllTypes;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.OfferChest;
import com.landerex.code.models.ResponseMessage;
import com.landerex.code.models.Reward;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfferChestFragment extends BottomSheetDialogFragment implements AllTypes {

    /**
     * Tag under which show registers the sheet and looks up a previous instance to remove.
     */
    private static String TAG = "OfferChestFragment";
    private RecyclerView list;
    private int count = 0;
    private Button take_reward;
    private boolean take;
    private String data_type = "";
    private OfferChestClose offerChestClose;
    /**
     * Copied from the take reply and passed to the listener by dismiss. It stays false until a
     * reply arrives.
     */
    boolean oneMore = false;
    /**
     * Filled from the GET reply and read by RewardAdapter. This class only appends to it and never
     * clears it.
     */
    private List<Reward> items = new ArrayList<>();

    /**
     * Assigns take and the listener straight to fields before show commits the transaction, so
     * onCreateView can read them when it runs. The replaced sheet and the new one share one
     * transaction, which is added to the back stack.
     */
    public static OfferChestFragment show(FragmentManager fm, boolean take, OfferChestClose dialogListener) {
        final FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) ft.remove(prev);
        ft.addToBackStack(null);

        OfferChestFragment dialogFragment = new OfferChestFragment();
        dialogFragment.take = take;
        dialogFragment.offerChestClose = dialogListener;
        dialogFragment.show(ft, TAG);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The style must be set here, before the dialog is built. A failure is printed and the
            // default style stays.
            setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OfferChestFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_offer_cheast, container, false);
        take_reward = view.findViewById(R.id.take_reward);
        list = view.findViewById(R.id.list);
        // Six columns per row, so eight rewards fill one row and put two on the next.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        list.setLayoutManager(gridLayoutManager);

        if (take) {
            take_reward.setVisibility(View.VISIBLE);
            take_reward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is hidden at once so another tap cannot post a second take
                    // request while the first is pending.
                    take_reward.setVisibility(View.GONE);
                    new Request<ResponseMessage>(getContext()).addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                        @Override
                        public boolean onData(ResponseMessage responseMessage) {
                            // Assigned before the success check, so a failed reply's flag still
                            // reaches the listener.
                            oneMore = responseMessage.isOneMore();
                            if (responseMessage.isSuc()) {
                                if (responseMessage.getReward() != null) {
                                    Helper.getActivity().rewardAnim(responseMessage.getReward());

                                }
                            }
                            // Runs for every reply, whether or not it succeeded, so the listener
                            // always hears back once the take reply arrives.
                            dismiss();
                            return false;
                        }
                    }).post(AppUrl.TAKE_OFFER_CHEST);
                }
            });
        } else {
            take_reward.setVisibility(View.GONE);
        }

        // The reward list loads whether or not the button is shown. The adapter is attached only
        // after the data arrives, and the shuffle gives a new order each time the sheet opens.
        new com.telnenor.request.Request<OfferChest>().addListener(OfferChest.class, new ClassListener<OfferChest>() {
            @Override
            public boolean onData(OfferChest data) {
                items.addAll(data.getRewards());
                Collections.shuffle(items);
                list.setAdapter(new RewardAdapter());
                return false;
            }
        }).get(AppUrl.GET_OFFER_CHEST);
        return view;
    }

    @Override
    public void dismiss() {
        // The sheet is closed before the listener runs. Any exception from the listener, including
        // the NullPointerException when no listener was given, is printed and not thrown.
        super.dismiss();
        try {
            offerChestClose.onClosed(oneMore);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_chest_fragment, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Reward item = items.get(position);

            // The amount is formatted by Helper. The icon is picked from one of three item-type
            // constants. Any other type leaves the icon unchanged.
            holder.reward.setText(Helper.getDecimalString(item.getReward()));
            if (item.getItemType() == ITEM_GG) {
                holder.icon.setImageResource(R.drawable.gold_64);
            } else if (item.getItemType() == ITEM_TIP) {
                holder.icon.setImageResource(R.drawable.diamond_64);
            } else if (item.getItemType() == ITEM_KEY) {
                holder.icon.setImageResource(R.drawable.key_64);
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView reward;
            public final ImageView icon;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                reward = view.findViewById(R.id.reward);
                icon = view.findViewById(R.id.icon);
            }
        }
    }

    /**
     * Called by dismiss with the last oneMore value from the take reply.
     */
    public interface OfferChestClose {
        void onClosed(boolean oneMore);
    }
}

/*
 * Lists the auto tip offers fetched from the server in a RecyclerView and lets the user buy one by
 * tapping it. The fragment and its inner adapter share one items list: get() empties it and
 * requests a fresh copy, setItems copies the reply in, and show() switches between the list and an
 * empty-state panel. A tap checks both balances through the activity's gold helper and removes the
 * row at once. It then posts the purchase, and the reply triggers a reload and a result toast.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.daily.DailyHelper;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.AutoTip;
import com.landerex.code.models.ResponseMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutoTipsFragment extends Fragment {

    /**
     * This is the one list the adapter reads. It is only changed in place (clear, addAll, remove)
     * and never reassigned, so the adapter always sees the current contents.
     */
    private List<AutoTip> items = new ArrayList<>();
    private RecyclerView list;
    private AutoTipsAdapter adapter;
    private RelativeLayout info;

    public static AutoTipsFragment newInstance() {
        AutoTipsFragment fragment = new AutoTipsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_tips_list, container, false);
        list =  view.findViewById(R.id.list);
        info =  view.findViewById(R.id.info);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AutoTipsAdapter();
        list.setAdapter(adapter);
        get();
        return view;
    }

    /**
     * Clears the list and notifies first, so old rows disappear while the request runs. This also
     * runs after every purchase reply, success or not, while the fragment is still added.
     */
    private void get() {
        items.clear();
        adapter.notifyDataSetChanged();
        new Request<AutoTip[]>(getContext())
                .addListener(AutoTip[].class, new ClassListener<AutoTip[]>() {
                    @Override
                    public boolean onData(AutoTip[] data) {
                        setItems(Arrays.asList(data));
                        return false;
                    }
                })
                .get(AppUrl.GET_AUTO_TIPS);
    }

    /**
     * info is null until onCreateView has run, and then the method does nothing. With 0 items the
     * info panel is VISIBLE and the list GONE; with 3 items it is the other way round.
     */
    private void show(){
        if(info == null)
            return;
        info.setVisibility(items.size()== 0 ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
        list.setVisibility(items.size()== 0 ? RelativeLayout.GONE : RelativeLayout.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies into the existing list instead of assigning the argument, which keeps the adapter's
     * reference valid. Any exception from show() is printed and swallowed, so the request listener
     * still returns normally.
     */
    private void setItems(List<AutoTip> items){
        this.items.clear();
        this.items.addAll(items);
        Log.d("AutoTipsFragment", "setItems: "+this.items.size());
        try {
            show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both checks must pass: enough of the pay right and enough of the gold price. If either
     * fails, the tap does nothing and shows no message.
     */
    private void clickTip(int pos){
        AutoTip autoTip = items.get(pos);

        if(Helper.getActivity().getGoldHelper().totalRightOk(autoTip.getPayRight())
                && Helper.getActivity().getGoldHelper().totalGoldOk(autoTip.getPay())){

            // The row is removed before the server answers, so the user cannot tap the same offer
            // twice. The list is then rebuilt from the server by get() when the reply arrives.
            items.remove(pos);
            adapter.notifyItemRemoved(pos);
            adapter.notifyDataSetChanged();

            new Request<ResponseMessage>(getContext())
                    .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                        @Override
                        public boolean onData(ResponseMessage data) {

                            // get() uses getContext() and the adapter, so the reload only runs
                            // while the fragment is still attached.
                            if(isAdded())
                                get();

                            // The activity shows the toast, so it still shows when the user has
                            // left this screen before the reply.
                            if(data != null && data.isSuc()) {
                                // Records the successful purchase with the daily helper before
                                // showing the success toast.
                                DailyHelper.getInstance().add(16);
                                Toast.makeText(Helper.getActivity(),Helper.getActivity().getString(R.string.tip_auto_ok),Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(Helper.getActivity(),Helper.getActivity().getString(R.string.impossible_now),Toast.LENGTH_SHORT).show();
                            }
                            return false;
                        }
                    })
                    .addParams("id",autoTip.getId())
                    .post(AppUrl.BUY_TIP_AUTO);


        }
    }

    /**
     * A non-static inner class, so it reads the enclosing fragment's items directly. getString
     * calls resolve through the fragment.
     */
    public class AutoTipsAdapter extends RecyclerView.Adapter<AutoTipsAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_auto_tips, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull  ViewHolder holder, final int position) {
            final AutoTip autoTip = items.get(position);
            // The title string takes the pay right and the price, and the info string takes the
            // current user count and the user limit, all passed as strings.
            holder.title.setText(getString(R.string.tip_auto_title, String.valueOf(autoTip.getPayRight()), String.valueOf(autoTip.getPay())));
            holder.info.setText(getString(R.string.tip_auto_info, String.valueOf(autoTip.getNowUser()), String.valueOf(autoTip.getUserLimit())));
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position as it was when this row was bound.
                    clickTip(position);
                }
            });
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public final View mView;
            public final TextView title;
            public final TextView info;
            public ViewHolder(View view) {
                super(view);
                mView = view;
                title = view.findViewById(R.id.title);
                info = view.findViewById(R.id.info);
            }
        }
    }
}

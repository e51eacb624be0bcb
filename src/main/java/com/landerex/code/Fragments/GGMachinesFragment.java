/*
 * Shows the user's machines in a RecyclerView, loads them from GET_MACHINES, and lets each row buy
 * a machine or collect from a finished one. The fragment owns one list, items. The adapter renders
 * it, and a fragment-wide one-second ticker changes it by lowering each running machine's
 * remaining seconds and writing a formatted time text into the model. Each row is a GGMachineView
 * that reads that text on its own timer and sends clicks back through MachineListener, whose calls
 * post BUY_MACHINE or COLLECT_MACHINE and put the answered machine back at the top. A null answer
 * to either post reloads the whole list.
 */
package com.landerex.code.Fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.ProductHelper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.Machine;
import com.landerex.code.models.ResponseMessage;
import com.landerex.code.models.UserMachine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GGMachinesFragment extends Fragment {


    /**
     * Used as the log tag and also passed as the tag of the machine-list Request.
     */
    private String TAG="GGMachinesFragment";
    private RecyclerView list;
    private SubsView sub;
    private MachineAdapter adapter;
    /**
     * Fragment-wide ticker started in onCreateView. onDestroyView cancels it and sets it to null,
     * so its ticks stop touching the list once the view is gone.
     */
    CountDownTimer timer=null;
    /**
     * The shared model: MachineAdapter renders it, and the ticker, setItems, buy, collect and
     * onBuy change it. It is an ArrayList so rows can be inserted and removed in place, and the
     * object itself is never replaced.
     */
    private List<Machine> items=new ArrayList<>();

    /**
     * Creates the fragment with an empty arguments bundle; no parameters are passed in.
     */
    public static GGMachinesFragment newInstance() {
        GGMachinesFragment fragment = new GGMachinesFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public GGMachinesFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gg_machine, container, false);
        list=view.findViewById(R.id.list);
        sub=view.findViewById(R.id.sub);
        // The sub view gets the "extra_machine" key and an empty OK callback, so nothing in this
        // fragment reacts to its result.
        sub.init("extra_machine", new ProductHelper.ProductOkListener() {
            @Override
            public void onOK(ResponseMessage responseMessage) {

            }
        });
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter=new MachineAdapter();
        list.setAdapter(adapter);
        get();
        // counts down every running machine once per second
        timer=new CountDownTimer(1000*60*60*24,1000) {
            // Only machines that have a UserMachine and a remaining above -1 are touched. The tick
            // that takes remaining from 0 to -1 marks the machine finished, and the guard then
            // skips it, so it stays at -1. Example: remaining 3725 becomes 3724, millis is
            // 3724000, and the text is 01:02:04.
            public void onTick(long millisUntilFinished) {
                for(int i=0;i<items.size();i++){
                    if(items.get(i).getUserMachine()!=null && items.get(i).getUserMachine().getRemaining()>-1){
                        items.get(i).getUserMachine().setRemaining(items.get(i).getUserMachine().getRemaining()-1);
                        long millis = items.get(i).getUserMachine().getRemaining()*1000;

                        String hms = String.format(Locale.getDefault(),"%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(millis),
                                TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
                                TimeUnit.MILLISECONDS.toSeconds(millis) % 60
                        );
                        // Reached once per machine, on the tick that drops remaining to -1. The
                        // list scrolls to the row, notifyItemChanged rebinds it so show() swaps
                        // the countdown for the collect button, a short sound plays, and the time
                        // text is cleared. Scroll and sound errors are caught so that a failure
                        // does not break the loop.
                        if(items.get(i).getUserMachine().getRemaining()<0){
                            try {
                                list.smoothScrollToPosition(i);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            adapter.notifyItemChanged(i);
                            try {
                                MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.bip);
                                // Releases the player when playback ends, because every finished
                                // machine creates a new one.
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.start();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            items.get(i).setTimeText("");
                        }else{
                            items.get(i).setTimeText(hms);
                        }

                    }
                }
            }
            public void onFinish() {

            }
        }.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticker together with the view, because its ticks scroll the list and notify
        // the adapter.
        if (timer != null) {
            timer.cancel();
            timer=null;
        }
    }


    /**
     * Reloads everything. It syncs the gold helper, empties items, notifies the adapter, and
     * attaches a new MachineAdapter over the same list, so no old rows show while GET_MACHINES is
     * pending. When the response arrives, setItems fills the list. An exception while setting up
     * the request is logged and swallowed.
     */
    private void get() {
        try {
            Helper.getActivity().getGoldHelper().sync();
            Log.d(TAG, "get: 1");
            items.clear();
            adapter.notifyDataSetChanged();
            adapter = new MachineAdapter();
            list.setAdapter(adapter);
            new Request<Machine[]>(getContext(), TAG)
                    .addListener(
                            Machine[].class,
                            new ClassListener<Machine[]>() {
                                @Override
                                public boolean onData(Machine[] machines) {
                                    Log.d(TAG, "onData: " + machines.length);
                                    setItems(Arrays.asList(machines));
                                    return false;
                                }
                            }
                    )
                    .get(AppUrl.GET_MACHINES);
            Log.d(TAG, "get: 2");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "get: 3 " + e.toString());
        }
    }
    /**
     * Copies into the fragment's own list rather than keeping the argument. The Arrays.asList list
     * from get() is fixed-size, while buy, collect and onBuy add and remove rows. Keeping the same
     * list object means the adapter and ticker keep seeing it.
     */
    private void setItems(List<Machine> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }
    /**
     * Posts BUY_MACHINE with the machine id. onBuy has already removed the machine's row, so a
     * UserMachine answer is attached and the machine goes back in at position 0 with an insert
     * notification and a scroll. A null answer falls back to a full reload through get().
     */
    private void buy(final Machine machine) {
        new Request<UserMachine>(getContext())
                .addListener(
                        UserMachine.class,
                        new ClassListener<UserMachine>() {
                            @Override
                            public boolean onData(UserMachine userMachine) {
                                if(userMachine!=null) {
                                    machine.setUserMachine(userMachine);
                                    items.add(0,machine);
                                    adapter.notifyItemInserted(0);
                                    list.smoothScrollToPosition(0);
                                }else{
                                    get();
                                }
                                return false;
                            }
                        })
                .addParams("id",machine.getId())
                .post(AppUrl.BUY_MACHINE);
    }
    /**
     * Runs the plain collect with no extra step.
     */
    private void collectWithAd(final Machine machine) {
                collect(machine);
    }
    /**
     * Posts COLLECT_MACHINE with the UserMachine id, so the machine must already have a
     * UserMachine; show() only wires the collect button when it does. On an answer, the old row
     * found by indexOf (which compares with equals) is removed if present, the new UserMachine is
     * attached, and the machine goes back in at the top. A null answer reloads the list.
     */
    private void collect(final Machine machine) {
        new Request<UserMachine>(getContext())
                .addListener(
                        UserMachine.class,
                        new ClassListener<UserMachine>() {
                            @Override
                            public boolean onData(UserMachine userMachine) {
                                if(userMachine!=null) {
                                    int old = items.indexOf(machine);
                                    if (old >= 0) {
                                        items.remove(old);
                                        adapter.notifyItemRemoved(old);
                                    }
                                    machine.setUserMachine(userMachine);
                                    items.add(0,machine);
                                    adapter.notifyItemInserted(0);
                                    list.smoothScrollToPosition(0);
                                }else{
                                    get();
                                }
                                return false;
                            }
                        })
                .addParams("id",machine.getUserMachine().getId())
                .post(AppUrl.COLLECT_MACHINE);
    }

    /**
     * Renders items directly, so every change to that list here is followed by the matching notify
     * call on the adapter.
     */
    public class MachineAdapter extends RecyclerView.Adapter<MachineAdapter.ViewHolder> {


        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public MachineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code; GGMachineView inflates its own item layout on its first
            // init.
            return new MachineAdapter.ViewHolder(new GGMachineView(getContext()));
        }

        @Override
        public void onBindViewHolder(final MachineAdapter.ViewHolder holder, final int position) {
            // Each bind hands a new listener to the row. The listener captures the fragment, so a
            // recycled view always reports to the current list and adapter.
            Machine itemMachine=items.get(position);
            holder.getMachine().init(itemMachine, position, new MachineListener() {
                @Override
                public void onBuy(Machine machine) {
                    // The gold check is repeated here after the view's own check. Entries with the
                    // same id are removed before buy() posts, and buy() puts the machine back at
                    // the top once answered.
                    if(Helper.getActivity().getGoldHelper().totalRightOk(machine.getPrice())) {
                        try {
                            for (int i = 0; i < items.size(); i++) {
                                if (machine.getId().equals(items.get(i).getId())) {
                                    items.remove(i);
                                    adapter.notifyItemRemoved(i);
                                }
                            }
                        }catch (Exception e){e.printStackTrace();}
                        buy(machine);
                    }
                }
                @Override
                public boolean onCollect(Machine machine){
                    // Both branches post collect and return true, which makes the row hide its
                    // collect button right away.
                    if(Helper.getUser().isOwnedExtra("extra_machine")){
                        collect(machine);
                        return true;
                    }else{
                        collect(machine);
                        return true;
                    }
                }
                @Override
                public void onNotify(Machine machine) {
                    // Notifies every row with a matching id, so the adapter rebinds it and show()
                    // redraws its state.
                    for (int i = 0; i < items.size(); i++) {
                        if (machine.getId().equals(items.get(i).getId())) {
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            });

        }

        @Override
        public void onViewDetachedFromWindow(MachineAdapter.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final GGMachineView mView;
            public GGMachineView getMachine() {
                return mView;
            }

            public ViewHolder(GGMachineView view) {
                super(view);
                mView = view;
            }
        }
    }
    /**
     * Callbacks from a row to the fragment. The return value of onCollect tells the row whether to
     * hide its collect button.
     */
    interface MachineListener{
        boolean  onCollect(Machine machine);
        void onBuy(Machine machine);
        void onNotify(Machine machine);
    }
    /**
     * Row view for one machine, reused by RecyclerView across binds. init inflates only the first
     * time and afterwards just rebinds data, listener and position. show() picks one of three
     * states from the model and may start a per-row timer that refreshes the time text.
     */
    private static class GGMachineView extends FrameLayout {
        private int position;
        /**
         * Per-row display timer, or null when none is running, which lets show() start one. It is
         * cancelled on detach or when the view turns GONE.
         */
        private CountDownTimer timer;
        /**
         * Set after the first inflate, so rebinding a recycled row does not inflate the item
         * layout a second time.
         */
        private boolean init=false;
        private MachineListener machineListener;
        private Machine data;

        public LinearLayout collect;
        public TextView collect_text;
        public ImageView icon;
        public TextView title,time;
        public TextView machine_monthly,machine_total,machine_collect,machine_period,machine_time;

        public GGMachineView(Context context) {
            super(context);
        }

        public GGMachineView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public GGMachineView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        private String TAG="GGMachineView";
        public void init(final Machine itemMachine, int position, MachineListener machineListener) {
            try {
                // The log tag is rebuilt on every bind so that it carries the bound machine's id.
                TAG="GGMachineView_"+itemMachine.getId()+"_";
                Log.d(TAG, "init: "+position+" "+init);
                this.data = itemMachine;
                this.machineListener = machineListener;
                this.position = position;
                if(!this.init) {
                    inflate(getContext(), R.layout.fragment_gg_machine_item, this);
                    // Full width, with height wrapping the inflated content, because the row is
                    // created in code without layout params.
                    setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    icon = findViewById(R.id.icon);
                    collect = findViewById(R.id.collect);
                    collect_text = findViewById(R.id.collect_text);
                    title = findViewById(R.id.title);
                    time = findViewById(R.id.time);


                    machine_monthly = findViewById(R.id.machine_monthly);
                    machine_total = findViewById(R.id.machine_total);
                    machine_collect = findViewById(R.id.machine_collect);
                    machine_period = findViewById(R.id.machine_period);
                    machine_time = findViewById(R.id.machine_time);
                }
                this.init=true;
                show();
            }catch (Exception e){e.printStackTrace();}
        }
        public static String getDecimalString(int number){
            return Helper.getDecimalString(number);
        }

        /**
         * Chooses one of three states. With no UserMachine it shows a buy button priced from the
         * model. With a UserMachine whose remaining is below 0 it shows a collect button.
         * Otherwise it shows the countdown text and hides the button.
         */
        public void show() {
            Log.d(TAG, "show: " + position);
            time.setText(data.getTimeText());
            // Glide loads the machine image and shows R.drawable.icon if loading fails.
            Glide.with(getContext())
                    .load(data.getImage())
                    .error(R.drawable.icon)
                    .into(icon);

            title.setText(getContext().getString(R.string.gg_machine) + " " + data.getId());
            machine_monthly.setText(getContext().getString(R.string.machine_monthly,getDecimalString(data.getMonthlyMax())));
            machine_total.setText(getContext().getString(R.string.machine_total,getDecimalString(data.getPeriodMax())));
            machine_collect.setText(getContext().getString(R.string.machine_collect,getDecimalString(data.getGold())));
            machine_period.setText(getContext().getString(R.string.machine_period,getDecimalString(data.getPeriod())));
            machine_time.setText(getContext().getString(R.string.machine_time,getDecimalString(data.getHour())));
            if(data.getUserMachine()==null){
                collect.setVisibility(VISIBLE);
                time.setVisibility(GONE);
                collect.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the button only when the gold check passes, then hands the machine
                        // to the fragment, which removes this row and posts the purchase.
                        if(Helper.getActivity().getGoldHelper().totalRightOk(data.getPrice())) {
                            collect.setVisibility(GONE);
                            machineListener.onBuy(data);
                        }
                    }
                });
                // A price of 0 shows the free label. Any other price, for example 50, is formatted
                // into the diamond label as "50".
                if (data.getPrice() == 0)
                    collect_text.setText(getContext().getString(R.string.with_free));
                else
                    collect_text.setText(getContext().getString(R.string.with_diamond, String.valueOf(data.getPrice())));
            }else{
                if(data.getUserMachine().getRemaining()<0){
                    collect.setVisibility(VISIBLE);
                    time.setVisibility(GONE);
                    collect_text.setText(getContext().getString(R.string.collect));

                    try {
                        collect.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hides the button only when the listener returns true.
                                if (machineListener.onCollect(data)) {
                                    collect.setVisibility(GONE);
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }else{
                    time.setVisibility(VISIBLE);
                    collect.setVisibility(GONE);
                }
            }
            // A timer starts only when the row has none and the machine has seconds left; for
            // example, remaining 90 gives a 90000 ms timer that ticks each second. A recycled row
            // keeps any existing timer, which reads the data field and so follows whichever
            // machine was bound last.
            if (timer == null && data.getUserMachine() != null && data.getUserMachine().getRemaining()>0) {
                timer = new CountDownTimer((data.getUserMachine().getRemaining())*1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Only copies the text that the fragment's ticker writes into the model;
                        // this timer never changes remaining itself.
                        if(data.getUserMachine()!=null && data.getUserMachine().getRemaining()>-1) {
                            time.setText(data.getTimeText());
                            Log.d(TAG,"onTick: timeText"+data.getTimeText());
                            if (data.getUserMachine().getRemaining() < 0) {
                                Log.d(TAG, "onTick: ");
                                machineListener.onNotify(data);
                            }
                        }
                    }
                    public void onFinish() { }
                }.start();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Cancels and clears the timer so the next show() on this view can start a new one.
            if (timer != null) {
                Log.d(TAG, "onDetachedFromWindow: ");
                timer.cancel();
                timer=null;
            }
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            // Only GONE stops the timer; INVISIBLE leaves it running.
            if(visibility==GONE) {
                if (timer != null) {
                    Log.d(TAG, "onVisibilityChanged: ");
                    timer.cancel();
                    timer = null;
                }
            }
        }
    }
}

/*
 * Shows one list of tips loaded from the URL given to newInstance, and runs their countdowns.
 * get() requests a Tip array, and setItems copies it into items, the list shared by the adapter,
 * the fragment timer and clickTip. A fragment-wide CountDownTimer lowers each tip's remaining
 * seconds once a second and stores a formatted time text on the tip. Each TipView row runs its own
 * timer that only copies that text to its TextView, and calls back through TipListener once the
 * count drops below zero. A tap branches on the owned and finished state to open the tip, offer a
 * purchase dialog, or show a toast.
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
import com.landerex.code.models.Tip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TipsFragment extends Fragment{

    /**
     * The same field is the key both when newInstance stores the URL and when onCreate reads it
     * back, which keeps the two paired.
     */
    private static String ARG_URL;
    private RecyclerView list;
    private TipsAdapter adapter;
    String TAG="TipsFragment";
    private String url;
    /**
     * Created in onCreateView and cancelled in onDestroyView, so it lives only as long as the
     * view.
     */
    CountDownTimer timer = null;


    public TipsFragment() {
    }


    public static TipsFragment newInstance(String url) {
        TipsFragment fragment = new TipsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This is the URL that get() requests; without arguments it stays null.
            url = getArguments().getString(ARG_URL);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_tips_list, container, false);
        list=view.findViewById(R.id.list);
        // The empty-state view; show() swaps its visibility with the list's.
        info=view.findViewById(R.id.info);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter=new TipsAdapter());

        get();


        // 86,400,000 ms is 24 hours, ticking every 1,000 ms, so countdowns advance for up to a day
        // of view lifetime. Each tick subtracts one, which makes remaining a count of seconds.
        timer= new CountDownTimer(86400000, 1000) {

            public void onTick(long millisUntilFinished) {
                for (int i = 0; i < items.size(); i++) {

                    // The > -1 test makes the expiry branch run once per tip. For example, 1
                    // becomes 0 and shows its time; on the next tick 0 becomes -1, which scrolls,
                    // beeps and clears the text; after that -1 is skipped.
                    if (items.get(i).getRemaining() > -1) {

                        items.get(i).setRemaining(items.get(i).getRemaining() - 1);
                        // Seconds are converted to milliseconds for Helper.millistoHour, e.g. 90
                        // becomes 90,000.
                        String time = Helper.millistoHour(items.get(i).getRemaining() * 1000L);
                        if (items.get(i).getRemaining() < 0) {

                            try {
                                // Scroll the RecyclerView to this item.
                                list.smoothScrollToPosition(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Rebinding the row lets its TipView show the expired state.
                            adapter.notifyItemChanged(i);

                            // Create and play the sound resource.
                            try {
                                // The player releases itself when playback completes; any
                                // exception here is printed and the loop moves on to the next tip.
                                MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.bip);
                                mp.setOnCompletionListener(MediaPlayer::release);
                                mp.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // An expired tip shows no time text from now on.
                            items.get(i).setTimeText("");
                        }
                        else {
                            items.get(i).setTimeText(time);
                        }

                    }

                }


            }

            public void onFinish() {

            }

        } ;

        timer.start();

        return view;
    }
    private RelativeLayout info;

    private List<Tip> items = new ArrayList<>();

    private void get() {

        // The old adapter is told about the cleared list before a fresh one replaces it, so the
        // rows start from new view holders and new row timers.
        items.clear();
        adapter.notifyDataSetChanged();
        list.setAdapter(adapter=new TipsAdapter());

        // The response arrives later, is parsed as Tip[] and is handed to setItems as a list.
        new Request(getContext()).addListener(Tip[].class, new ClassListener<Tip[]>() {
            @Override
            public boolean onData(Tip[] object) {
                setItems(Arrays.asList(object));
                return false;
            }
        }).get(url);
    }

    /**
     * info is null until onCreateView has found the views, so an earlier call does nothing. An
     * empty list shows info and hides the list.
     */
    private void show(){
        if (info==null)
            return;
        info.setVisibility(items.size()==0?View.VISIBLE:View.GONE);
        list.setVisibility(items.size()==0?View.GONE:View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * The list is refilled in place because the adapter, the timer and clickTip all hold this same
     * object. show() runs inside try, so a failure only logs.
     */
    private void setItems(List<Tip> tips) {

        items.clear();
        items.addAll(tips);
        Log.d(TAG, "setItems: "+items.size());
        try {
            show();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(new TipView(getContext()));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
             // position is captured at bind time, and clickTip uses that value when the row is
             // tapped.
             final Tip data = items.get(position);
            holder.mView.init(data
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            clickTip(position);
                        }
                    }, new TipListener() {
                        @Override
                        public void notifyItem(Tip data) {
                            notifyTip(data);
                        }
                    });

        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public final TipView mView;

            public ViewHolder(TipView view) {
                super(view);
                mView = view;

            }

        }
    }
    /**
     * Callback from a TipView to the fragment when that row's countdown goes below zero.
     */
    interface TipListener {
        void notifyItem(Tip tip);
    }


    /**
     * The tip's isFinish and isOwned state chooses the outcome. Finished and owned opens
     * TipFragment. Not owned, whether finished or not, opens TipOpenFragment; after a purchase the
     * list is reloaded, and TipFragment opens if the bought tip is finished. Owned but unfinished
     * falls through to the toast.
     */
    private void clickTip(int position) {

        Tip tip = items.get(position);


        Log.d(TAG, "clickTip: " + tip.isFinish() + " " + tip.isOwned());
        if (tip.isFinish() && tip.isOwned()) {
            Helper.getActivity().setFragment(TipFragment.newInstance(tip.getId()));
            return;
        }
        if (!tip.isOwned() && tip.isFinish()) {
            TipOpenFragment.show(getChildFragmentManager(), tip, new TipOpenFragment.TipOpenListener() {
                @Override public void onBuyed(final Tip tip) {
                    get();
                    if (tip.isFinish()){
                        Helper.getActivity().setFragment(TipFragment.newInstance(tip.getId()));
                    }
                }
            });
            return;
        }
        if (!tip.isOwned() && !tip.isFinish()) {
            TipOpenFragment.show(getChildFragmentManager(), tip, new TipOpenFragment.TipOpenListener() {
                @Override public void onBuyed(final Tip tip) {
                    get();
                    if (tip.isFinish()){
                        Helper.getActivity().setFragment(TipFragment.newInstance(tip.getId()));
                    }
                 }
            });

            return;
        }

        try {
            // Only owned, unfinished tips reach this point. getString throws when the fragment is
            // not attached, hence the try.
            Toast.makeText(getContext(), getString(R.string.tip_not_ready), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Matching by id rather than by the bound position still works after get() has reloaded the
     * list. Every row with that id is refreshed.
     */
    private void notifyTip(Tip data) {
        Log.d(TAG, "notifyTip: ");
        for (int i=0;i<items.size();i++){
            if (items.get(i).getId().equals(data.getId())){
                adapter.notifyItemChanged(i);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticker together with the view, so it no longer scrolls or notifies a list that
        // is gone.
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    /**
     * One row: it inflates its layout on the first init and is then rebound to whichever Tip the
     * adapter gives it.
     */
    private static class TipView extends FrameLayout {
        private String TAG="TipView";
        private ImageView event;
        /**
         * Set after the first inflation, so a recycled view is never inflated twice.
         */
        private boolean init=false;
        private LinearLayout view;
        private CountDownTimer timer;
        private TipListener tipListener;

        @Override
        protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);

            // Only GONE stops the row timer; INVISIBLE leaves it running.
            if (visibility==View.GONE)
                if (timer!=null){
                    timer.cancel();
                    timer=null;
                }

        }

        private ImageView lock;
        private ImageView status;
        private TextView time;

        private TextView right;
        private Tip data;

        public TipView(Context context) {
            super(context);
        }

        public TipView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void init(Tip data,OnClickListener onClickListener, TipListener tipListener) {
            Log.d(TAG, "init: "+data.getId());

            this.data = data;
            this.tipListener=tipListener;
            // On the first bind the layout is inflated into this FrameLayout and its children are
            // looked up; later binds reuse them.
            if (!init) {
                inflate(getContext(), R.layout.fragment_tips, this);
                setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                status = findViewById(R.id.status);
                lock = findViewById(R.id.lock);
                right = findViewById(R.id.right);
                time = findViewById(R.id.time);
                view = findViewById(R.id.view);
                event=findViewById(R.id.event);
            }
            init=true;
            show(onClickListener);
        }

        public void show(OnClickListener onClickListener) {
            Log.d(TAG, "show: ");
            event.setVisibility(data.isEvent()?View.VISIBLE:View.GONE);


            // The time text is visible only while the tip is unfinished.
            if (!data.isFinish()) {

                time.setVisibility(View.VISIBLE);

            } else {
                time.setText("");
                time.setVisibility(View.GONE);

            }

            if (data.isFinish()) {

                status.setImageResource(R.drawable.tips_enabled);

            }
            else {
                right.setText(getContext().getString(R.string.early_access));

                data.setTextView(time);
                status.setImageResource(R.drawable.tips_enabled);
            }


            if (data.isOwned()) {
                lock.setImageResource(R.drawable.unlock);
            } else {

                lock.setImageResource(R.drawable.lock);
            }

            // Label on the right: finished and owned gives tip_ready; finished and not owned gives
            // open_tip; unfinished and not owned gives early_access; unfinished and owned gives
            // tip_not_ready.
            if (data.isFinish() && data.isOwned()) {
                right.setText(getContext().getString(R.string.tip_ready));
            }
            else if (data.isFinish() && !data.isOwned()){
                right.setText(getContext().getString(R.string.open_tip));
            }
            else if (!data.isOwned()) {
                right.setText(getContext().getString(R.string.early_access));
            } else if (!data.isFinish()) {
                right.setText(getContext().getString(R.string.tip_not_ready));
            }
            else {
                right.setText(getContext().getString(R.string.open_tip));
            }



            setOnClickListener(onClickListener);



            // This row timer does not count on its own. The fragment timer decrements remaining
            // and builds the text, and this timer copies it once a second. Its length is remaining
            // × 1000, e.g. 60 → 60,000 ms.
            // A rebind stops the timer of the tip this view showed before.
            if (timer != null)
                timer.cancel();
            // A tip with zero or fewer seconds left gets no row timer.
            if (data.getRemaining()>0){
                timer= new CountDownTimer(data.getRemaining()*1000, 1000) {

                    public void onTick(long millisUntilFinished) {

                        if (data.getRemaining()>-1) {
                            time.setText(data.getTimeText());

                            // The fragment ticker pushed remaining below zero, so the row stops
                            // its own timer, hides and clears the time, and asks the fragment to
                            // rebind this tip.
                            if (data.getRemaining() < 0) {
                                timer.cancel();
                                timer=null;
                                time.setVisibility(GONE);
                                time.setText("");
                                tipListener.notifyItem(data);
                            }
                        }


                    }

                    public void onFinish() {

                    }

                } ;

                timer.start();
            }

        }
    }


}

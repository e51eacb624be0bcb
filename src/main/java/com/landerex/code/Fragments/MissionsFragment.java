/*
 * Shows one page of missions (continuing, available or finished) in a RecyclerView. The page loads
 * a Mission array from its URL and lets each row take, deliver, leave or open its mission. get()
 * clears the shared items list, installs a fresh MissionAdapter and requests the URL; setItems
 * then refills items and, for continuing pages, either sends the dashboard to page 1 when empty or
 * hands DailyHelper the smallest count still needed. Each row is a MissionView: init binds one
 * Mission, and show lays out its views by page type and reports back through MissionListener. A
 * fragment-wide CountDownTimer decrements each continuing mission's remaining seconds and writes
 * the time into the TextView that the mission holds.
 */
package com.landerex.code.Fragments;

import android.content.Context;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;
import com.landerex.code.daily.DailyHelper;
import com.landerex.code.daily.DailyType;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.Mission;
import com.landerex.code.models.ResponseMessage;
import com.landerex.code.models.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MissionsFragment extends Fragment {
    /**
     * Page types. They are compared against type to choose what show() displays, whether the
     * fragment timer counts down, and whether setItems checks for an empty page.
     */
    public static final int CONTINUING = 1;
    public static final int AVAILABLE = 2;
    public static final int FINISHED = 3;

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static String TYPE = "type";
    private static String URL = "url";
    private int type;
    private String url;
    private String TAG = "MissionsFragment";
    private RecyclerView list;
    /**
     * Fragment-wide countdown started in onCreateView; onDestroyView cancels it and sets it back
     * to null.
     */
    private CountDownTimer timer = null;
    private MissionAdapter adapter;

    /**
     * Missions of this page, read by the adapter, the row listeners and the fragment timer. get
     * and setItems clear and refill this same list object rather than replacing it, so every
     * reader keeps seeing the current contents.
     */
    private List<Mission> items = new ArrayList<>();
    /**
     * Set only by the three-argument constructor. It receives the goPage and pageSync calls made
     * by rows and by setItems.
     */
    private MissionDashFragment dashFragment;

    /**
     * Stores type and URL directly on the instance without arguments, so onCreate leaves these
     * values as given when getArguments() is null.
     */
    public MissionsFragment(MissionDashFragment dashFragment, int type, String url) {
        this.dashFragment = dashFragment;
        this.type = type;
        this.url = url;
    }

    public MissionsFragment() {
    }

    /**
     * Puts type and URL into the argument Bundle, which onCreate reads back. The dashboard
     * fragment is not set on this path.
     */
    public static MissionsFragment newInstance(int type, String url) {
        MissionsFragment fragment = new MissionsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist when the fragment came from newInstance; otherwise the values stored by
        // the constructor stay in place.
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
            url = getArguments().getString(URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_missions, container, false);
        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // list and adapter must both exist before get() runs, since get() notifies the current
        // adapter and then sets a new one on list.
        adapter = new MissionAdapter();
        list.setAdapter(adapter);
        get();
        // Counts down the remaining seconds of every continuing mission once per second
        timer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {
            // The timer runs for at most 86,400,000 ms (24 hours) with 1,000 ms ticks. onTick
            // ignores millisUntilFinished and keeps each mission's own count, so every tick lowers
            // each eligible mission's remaining value by exactly one second.
            public void onTick(long millisUntilFinished) {
                for (int i = 0; i < items.size(); i++) {
                    // Only continuing missions with an item and remaining above -1 are counted
                    // down, shown in a row or not, so each mission stops once its remaining
                    // seconds reach -1. The text goes into the remaining TextView of the row that
                    // shows the mission, if any.
                    if (type == CONTINUING && items.get(i).getItem() != null && items.get(i).getItem().getRemaining() > -1) {
                        // Example: a remaining value of 3661 becomes 3660 and is passed to
                        // Helper.millistoHour as 3,660,000 ms.
                        items.get(i).getItem().setRemaining(items.get(i).getItem().getRemaining() - 1);
                        String time = Helper.millistoHour((long) (items.get(i).getItem().getRemaining() * 1000));
                        // This branch is reached on the tick that takes remaining from 0 to -1.
                        // The row is scrolled into view and rebound, and its time text is cleared.
                        // Later ticks skip this mission because remaining is no longer above -1.
                        if (items.get(i).getItem().getRemaining() < 0) {
                            try {
                                // The try keeps a failed scroll from stopping the rest of this
                                // tick.
                                list.smoothScrollToPosition(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The rebind runs show() with remaining at -1. For a finished item,
                            // that hides the countdown, puts mission_time_error into info and
                            // labels the button leave_the_mission.
                            adapter.notifyItemChanged(i);
                            items.get(i).setTimeText("");
                            if (items.get(i).getTextView() != null)
                                items.get(i).getTextView().setText("");
                        } else {
                            // The text is also stored on the mission, so a row that binds this
                            // mission later shows the current time through show().
                            items.get(i).setTimeText(time);
                            if (items.get(i).getTextView() != null)
                                items.get(i).getTextView().setText(time);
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
        // Stopping the timer with the view keeps onTick away from the list and adapter of a
        // destroyed view. Nulling the field lets the next onCreateView start a fresh timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Callbacks a MissionView uses to reach the fragment; the adapter builds one per bind. The
     * adapter's onNotifyData does nothing, although a row timer calls it on every tick.
     */
    interface MissionListener {
        void onRemove(Mission mission);

        void onPageSync(int page);

        void onGoPage(int page);

        void onGet();

        void onNotify(Mission mission);

        void onNotifyData(Mission mission);
    }

    /**
     * Binds items to MissionView rows. As an inner class it reads the fragment's items, type and
     * adapter fields directly.
     */
    public class MissionAdapter extends RecyclerView.Adapter<MissionAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final MissionView mView;


            public ViewHolder(MissionView view) {
                super(view);
                mView = view;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets a bare MissionView. Its layout is inflated on its first init,
            // inside onBindViewHolder.
            return new ViewHolder(new MissionView(getContext()));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            Mission data = items.get(position);
            // A new listener is created on every bind. Its callbacks look missions up by id
            // instead of using the bound position, because positions shift after removals.
            holder.mView.init(data, position, type, new MissionListener() {

                @Override
                public void onNotify(Mission data) {
                    // Rebinds every position whose mission id matches the given mission's,
                    // compared with equals.
                    for (int p = 0; p < items.size(); p++) {
                        Mission itemData = items.get(p);
                        if (data.getId().equals(itemData.getId())) {
                            adapter.notifyItemChanged(p);
                        }
                    }
                }

                @Override
                public void onNotifyData(Mission data) {

                }

                @Override
                public void onRemove(Mission data) {
                    // Rows call this before posting take or deliver requests, so the row leaves
                    // the list without waiting for the server. Exceptions are printed and ignored.
                    try {
                        for (int p = 0; p < items.size(); p++) {
                            Mission itemData = items.get(p);
                            if (data.getId().equals(itemData.getId())) {
                                items.remove(p);
                                adapter.notifyItemRemoved(p);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onPageSync(int page) {
                    // Forwards to the dashboard fragment. The row callbacks pass page 0 after
                    // taking a mission and page 1 after delivering one.
                    dashFragment.pageSync(page);
                }

                @Override
                public void onGoPage(int page) {
                    dashFragment.goPage(page);
                }

                @Override
                public void onGet() {
                    get();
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
    }


    /**
     * One list row: a FrameLayout that inflates fragment_missions_item into itself on its first
     * init and is then reused by RecyclerView for other missions. Because the class is static, it
     * reaches the fragment only through its MissionListener.
     */
    private static class MissionView extends FrameLayout {
        private String TAG = "MissionView";
        public View mView;
        private Mission data;
        private MissionListener missionListener;
        /**
         * Row timer, created in show() only while this field is null. onDetachedFromWindow cancels
         * it, and so does onVisibilityChanged when the row becomes GONE.
         */
        private CountDownTimer timer;
        /**
         * False until the layout has been inflated, so later binds of a reused row skip inflation
         * and all the findViewById lookups.
         */
        private boolean init = false;
        public TextView mission_time;
        public TextView mission_repeat;
        public TextView mission_serial;
        public TextView progress_info;
        public NumberProgressBar progress;
        public ImageView event;
        public LinearLayout rewards;
        public LinearLayout progress_line;
        public TextView info;
        public TextView title;
        public TextView open_with_tip;
        public TextView reward_gg;
        public TextView reward_xp;
        public TextView reward_tip;
        public TextView take_the_mission;
        public TextView deliver_the_mission;
        public TextView remaining;
        private int position;
        private int type;

        public MissionView(Context context) {
            super(context);
        }

        public MissionView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MissionView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void init(Mission data, int position, int type, MissionListener missionListener) {
            // The tag carries the mission id, so log lines from reused rows can be told apart.
            TAG = "MissionView_" + data.getId() + "_";
            Log.d(TAG, "init: " + position + " " + init);
            // The mission this view showed before lets go of its TextView, so the fragment timer
            // no longer writes its time into a row that now shows another mission.
            if (this.data != null && this.data.getTextView() == remaining)
                this.data.setTextView(null);
            this.data = data;
            this.missionListener = missionListener;
            this.position = position;
            this.type = type;
            if (!init) {
                inflate(getContext(), R.layout.fragment_missions_item, this);
                // The view is created in code without parent parameters, so they are set here:
                // full list width and height wrapping the content.
                this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                event = findViewById(R.id.event);
                rewards = findViewById(R.id.rewards);
                progress_line = findViewById(R.id.progress_line);
                progress = findViewById(R.id.progress);
                title = findViewById(R.id.title);
                info = findViewById(R.id.info);
                open_with_tip = findViewById(R.id.open_with_tip);

                progress_info = findViewById(R.id.progress_info);
                reward_gg = findViewById(R.id.reward_gg);
                reward_tip = findViewById(R.id.reward_tip);
                reward_xp = findViewById(R.id.reward_xp);
                mission_time = findViewById(R.id.mission_time);
                mission_repeat = findViewById(R.id.mission_repeat);
                mission_serial = findViewById(R.id.mission_serial);
                remaining = findViewById(R.id.remaining);
                take_the_mission = findViewById(R.id.take_the_mission);

                deliver_the_mission = findViewById(R.id.deliver_the_mission);
                try {
                    // Styling errors are printed and skipped, so init still reaches show().
                    progress.setProgressTextSize(24);
                    progress.setReachedBarHeight(12);
                    progress.setUnreachedBarHeight(4);
                    progress.setProgressTextColor(getResources().getColor(R.color.mission_title));
                    progress.setReachedBarColor(getResources().getColor(R.color.progress_reached));
                    progress.setUnreachedBarColor(getResources().getColor(R.color.progress_unreached));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            init = true;
            // show() runs on every bind, not just the first, so a reused row always displays its
            // new mission.
            show();
        }

        /**
         * Hides the optional views first, then turns back on what this mission and page type need,
         * so a reused row does not keep buttons from its previous mission. An exception anywhere
         * is printed and leaves the row partly drawn.
         */
        public void show() {
            Log.d(TAG, "show: " + position + " type " + type);
            try {
                open_with_tip.setVisibility(View.GONE);
                progress_line.setVisibility(View.GONE);
                take_the_mission.setVisibility(View.GONE);
                remaining.setVisibility(View.GONE);
                event.setVisibility(View.GONE);
                deliver_the_mission.setVisibility(View.GONE);
                info.setVisibility(View.GONE);
                title.setText(data.getTitle());
                info.setText(data.getInfo());
                // A tip above 0 shows the event badge and hides rewards; otherwise info is shown.
                // The type branches below can override this. For example, continuing pages always
                // show rewards.
                if (data.getTip() > 0) {
                    event.setVisibility(View.VISIBLE);
                    rewards.setVisibility(View.GONE);
                } else {
                    info.setVisibility(View.VISIBLE);
                }
                if (type == CONTINUING) {
                    rewards.setVisibility(View.VISIBLE);
                    if (data.getItem() != null) {
                        progress_line.setVisibility(View.VISIBLE);
                        remaining.setVisibility(View.VISIBLE);
                        try {
                            // Registers this row's remaining view on the mission so the fragment
                            // timer writes into it. init releases the view when the row is rebound
                            // to another mission.
                            data.setTextView(remaining);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        remaining.setText(data.getTimeText());
                        try {
                            Log.d(TAG, "show: data.getItem().getConCount() " + data.getItem().getConCount());
                            progress.setMax(data.getItem().getConCount());
                            // Progress is capped at the maximum. With count 7 and conCount 5 the
                            // bar shows 5, while progress_info still reads 7/5.
                            progress.setProgress(data.getItem().getCount() >= data.getItem().getConCount() ? data.getItem().getConCount() : data.getItem().getCount());
                        } catch (Exception ex) {
                            Log.d(TAG, "show: Exception " + ex.toString());
                            ex.printStackTrace();
                        }
                        progress_info.setText(data.getItem().getCount() + "/" + data.getItem().getConCount());
                        // For a finished item the button either delivers or, when remaining is 0
                        // or below, leaves the mission. Both labels use the same click handler and
                        // post to DELIVER_MISSION.
                        if (data.getItem().isOk()) {
                            deliver_the_mission.setText(getContext().getString(R.string.deliver_the_mission));
                            deliver_the_mission.setVisibility(View.VISIBLE);
                            if (data.getItem().getRemaining() <= 0) {
                                remaining.setVisibility(View.GONE);
                                info.setText(getContext().getString(R.string.mission_time_error));
                            }
                            deliver_the_mission.setText(getContext().getString(data.getItem().getRemaining() <= 0 ? R.string.leave_the_mission : R.string.deliver_the_mission));

                            deliver_the_mission.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The row is removed locally first. The reply then shows
                                    // mission_again_later if time had run out. On a non-null user
                                    // it records daily event 24 with the mission id, stores the
                                    // user and refreshes the gold display. Page 1 is synced in
                                    // every case.
                                    missionListener.onRemove(data);
                                    new Request<User>()
                                            .addListener(User.class, new ClassListener<User>() {
                                                @Override
                                                public boolean onData(User user) {
                                                    if (data.getItem().getRemaining() <= 0) {
                                                        Toast.makeText(getContext(), getContext().getString(R.string.mission_again_later), Toast.LENGTH_SHORT).show();
                                                    }
                                                    if (user != null) {
                                                        DailyHelper.getInstance().add(24, data.getId());
                                                        Helper.setUser(getContext(), user);
                                                        Helper.getActivity().getGoldHelper().syncGoldUi();
                                                    }
                                                    missionListener.onPageSync(1);
                                                    return false;
                                                }
                                            })
                                            .addParams("id", data.getId())
                                            .post(AppUrl.DELIVER_MISSION);
                                }
                            });
                        } else {
                            deliver_the_mission.setVisibility(View.GONE);
                            // With the item unfinished, the button appears only when an action
                            // exists, either on the mission itself or mapped from its type;
                            // otherwise it stays hidden.
                            if (MainActivity.getMissionAction(data.getType()) != null || data.getAction() != null) {
                                deliver_the_mission.setText(getContext().getString(R.string.go_the_mission));
                                deliver_the_mission.setVisibility(View.VISIBLE);
                                deliver_the_mission.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (Helper.getActivity() != null) {
                                            // The back press runs first and its fragment changes are carried out, then the action. A
                                            // mission's own action takes precedence over the
                                            // action mapped from its type.
                                            Helper.getActivity().onBackPressed();
                                            Helper.getActivity().getSupportFragmentManager().executePendingTransactions();
                                            if (data.getAction() != null) {
                                                Helper.getActivity().goAction(data.getAction());
                                            } else if (MainActivity.getMissionAction(data.getType()) != null) {
                                                Helper.getActivity().goAction(MainActivity.getMissionAction(data.getType()));
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else if (type == AVAILABLE) {
                    // Missions with a tip are opened through open_with_tip, which shows the tip
                    // amount. Taking one requires isAvailable and a true result from
                    // GoldHelper.totalRightOk for the tip; when that check is false, the click
                    // does nothing here.
                    if (data.getTip() > 0) {
                        open_with_tip.setVisibility(View.VISIBLE);
                        open_with_tip.setText(getContext().getString(R.string.open_with_tip, String.valueOf(data.getTip())));
                        open_with_tip.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (data.isAvailable()) {
                                    if (Helper.getActivity().getGoldHelper().totalRightOk(data.getTip())) {
                                        missionListener.onRemove(data);
                                        new Request<ResponseMessage>()
                                                .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                                                    @Override
                                                    public boolean onData(ResponseMessage responseMessage) {
                                                        // Only a successful reply shows the toast, syncs
                                                        // page 0 and records daily event 23 with the mission
                                                        // id. A failed or null reply leaves the row already
                                                        // removed.
                                                        if (responseMessage != null && responseMessage.isSuc()) {
                                                            Toast.makeText(getContext(), getContext().getString(R.string.taken_mission), Toast.LENGTH_SHORT).show();
                                                            missionListener.onPageSync(0);
                                                            try {
                                                                DailyHelper.getInstance().add(23, data.getId());
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                        return false;
                                                    }
                                                })
                                                .addParams("id", data.getId())
                                                .post(AppUrl.TAKE_MISSION);
                                    }
                                } else {
                                    // An unavailable mission explains why with a toast chosen by
                                    // availableNote. day_register, day_login and level show the
                                    // required value. Any other note names the prerequisite only
                                    // when firstId is set and shows nothing otherwise.
                                    if (data.getAvailableNote() == null) {
                                        Toast.makeText(getContext(), getContext().getString(R.string.impossible_now), Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (data.getAvailableNote().equals("day_register")) {
                                            Toast.makeText(getContext(), getContext().getString(R.string.mission_day_register_error, String.valueOf(data.getDayRegister())), Toast.LENGTH_SHORT).show();
                                        } else if (data.getAvailableNote().equals("day_login")) {
                                            Toast.makeText(getContext(), getContext().getString(R.string.mission_day_login_error, String.valueOf(data.getDayLogin())), Toast.LENGTH_SHORT).show();
                                        } else if (data.getAvailableNote().equals("level")) {
                                            Toast.makeText(getContext(), getContext().getString(R.string.mission_level_error, String.valueOf(data.getLevel())), Toast.LENGTH_SHORT).show();
                                        } else if (data.getFirstId() != null) {
                                            Toast.makeText(getContext(), getContext().getString(R.string.first_take_mission, data.getAvailableNote()), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // Missions without a tip are taken directly with take_the_mission, with no
                        // gold check, and show their rewards and info.
                        take_the_mission.setVisibility(View.VISIBLE);
                        rewards.setVisibility(View.VISIBLE);
                        info.setVisibility(View.VISIBLE);
                        take_the_mission.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (data.isAvailable()) {
                                    missionListener.onRemove(data);
                                    new Request<ResponseMessage>()
                                            .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                                                @Override
                                                public boolean onData(ResponseMessage responseMessage) {
                                                    if (responseMessage != null && responseMessage.isSuc()) {
                                                        Toast.makeText(getContext(), getContext().getString(R.string.taken_mission), Toast.LENGTH_SHORT).show();
                                                        missionListener.onPageSync(0);
                                                        DailyHelper.getInstance().add(23, data.getId());
                                                    }
                                                    return false;
                                                }
                                            })
                                            .addParams("id", data.getId())
                                            .post(AppUrl.TAKE_MISSION);
                                } else {
                                    // The same availableNote messages as the tipped branch, here
                                    // inside a try so an error in building a toast is only
                                    // printed.
                                    if (data.getAvailableNote() == null) {
                                        Toast.makeText(getContext(), getContext().getString(R.string.impossible_now), Toast.LENGTH_SHORT).show();
                                    } else {
                                        try {
                                            if (data.getAvailableNote().equals("day_register")) {
                                                Toast.makeText(getContext(), getContext().getString(R.string.mission_day_register_error, String.valueOf(data.getDayRegister())), Toast.LENGTH_SHORT).show();
                                            } else if (data.getAvailableNote().equals("day_login")) {
                                                Toast.makeText(getContext(), getContext().getString(R.string.mission_day_login_error, String.valueOf(data.getDayLogin())), Toast.LENGTH_SHORT).show();
                                            } else if (data.getAvailableNote().equals("level")) {
                                                Toast.makeText(getContext(), getContext().getString(R.string.mission_level_error, String.valueOf(data.getLevel())), Toast.LENGTH_SHORT).show();
                                            } else if (data.getFirstId() != null) {
                                                Toast.makeText(getContext(), getContext().getString(R.string.first_take_mission, data.getAvailableNote()), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }

                } else if (type == FINISHED) {
                    // Finished missions only show their rewards and info; no button is wired.
                    rewards.setVisibility(View.VISIBLE);
                    info.setVisibility(View.VISIBLE);
                }
                // A gg reward of -1 selects the fixed gg_reward_1 text instead of a number.
                if (data.getRewardGg() == -1) {
                    reward_gg.setText(getContext().getString(R.string.gg_reward_1));
                } else {
                    reward_gg.setText(getContext().getString(R.string.reward_gg, String.valueOf(data.getRewardGg())));
                }
                reward_tip.setText(getContext().getString(R.string.reward_tip, String.valueOf(data.getRewardTip())));
                reward_xp.setText(getContext().getString(R.string.reward_xp, String.valueOf(data.getXp())));
                // An hour value of 0 reads as mission_no_time; any other value is formatted into
                // mission_time.
                mission_time.setText(data.getHour() == 0 ? getContext().getString(R.string.mission_no_time) : getContext().getString(R.string.mission_time, String.valueOf(data.getHour())));
                mission_repeat.setText(getContext().getString(data.isRepeat() ? R.string.mission_repeat : R.string.mission_no_repeat));
                // A non-null firstId selects mission_serial, and null selects mission_no_serial.
                mission_serial.setText(getContext().getString(data.getFirstId() != null ? R.string.mission_serial : R.string.mission_no_serial));
                // The timer is created only while the field is null, so a reused row keeps the
                // timer from an earlier bind. Each tick reads the data field, so it follows
                // whichever mission is bound now. Its length comes from the remaining seconds at
                // creation: for example, 90 seconds gives 90,000 ms with 1,000 ms ticks.
                if (timer == null) {
                    if (data.getItem() != null && data.getItem().getRemaining() > 0) {
                        timer = new CountDownTimer(data.getItem().getRemaining() * 1000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                // The row timer does not compute time itself. It copies the text
                                // the fragment timer stored, and once remaining is below 0 it asks
                                // for every row holding this mission id to be rebound.
                                if (data.getItem() != null && data.getItem().getRemaining() > -1) {
                                    remaining.setText(data.getTimeText());
                                    if (data.getItem().getRemaining() < 0) {
                                        missionListener.onNotify(data);
                                    }
                                }
                                // Called on every tick, whether or not the mission has an item.
                                missionListener.onNotifyData(data);
                            }

                            public void onFinish() {
                            }
                        }.start();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (timer != null) {
                Log.d(TAG, "onDetachedFromWindow: ");
                timer.cancel();
                timer = null;
            }
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            if (visibility == View.GONE && timer != null) {
                Log.d(TAG, "onVisibilityChanged: ");
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Empties items and installs a new adapter before the request, so old rows vanish while
     * loading. The reply array goes to setItems, which copies it into items, so the fixed-size
     * list from Arrays.asList is not kept. The listener parameter named list hides the
     * RecyclerView field.
     */
    public void get() {
        items.clear();
        adapter.notifyDataSetChanged();
        adapter = new MissionAdapter();
        list.setAdapter(adapter);
        new Request<Mission[]>(getContext())
                .addListener(Mission[].class, new ClassListener<Mission[]>() {
                    @Override
                    public boolean onData(Mission[] list) {
                        setItems(Arrays.asList(list));
                        return false;
                    }
                }).get(url);
    }

    private void setItems(List<Mission> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        if (type == CONTINUING) {
            // An empty continuing page shows a toast and sends the dashboard to page 1.
            if (items.size() == 0) {
                Toast.makeText(getContext(), getString(R.string.continuing_is_empty), Toast.LENGTH_SHORT).show();
                dashFragment.goPage(1);
            } else {
                // Finds the smallest count still needed (conCount minus count) among non-sum
                // missions whose type is listed in DailyType.defControlSizer, starting from 50.
                // Example: needs of 12 and 7 give 7; with no match, 50 is passed to
                // DailyHelper.setDefaultControl.
                int controlSizer = 50;
                for (int p = 0; p < items.size(); p++) {
                    Mission itemData = items.get(p);
                    if (!itemData.isSum() && defSizer(itemData.getType()) && (itemData.getItem().getConCount() - itemData.getItem().getCount()) < controlSizer) {
                        controlSizer = itemData.getItem().getConCount() - itemData.getItem().getCount();
                    }
                }
                DailyHelper.getInstance().setDefaultControl(controlSizer);
            }
        }
    }

    /**
     * Rebinds the row of the mission with this id. With several matches the last position wins,
     * and an unknown id changes nothing.
     */
    public void onNotify(int id) {
        int p = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                p = i;
            }
        }
        if (p != -1) {
            adapter.notifyItemChanged(p);
        }
    }

    /**
     * Linear search of DailyType.defControlSizer for the mission type; returns true at the first
     * match and false for an empty array.
     */
    private boolean defSizer(int id) {
        for (int i = 0; i < DailyType.defControlSizer.length; i++) {
            if (DailyType.defControlSizer[i] == id) {
                return true;
            }
        }
        return false;
    }


}

/*
 * Shows one offer's detail screen. It reads the offer as JSON from the launching intent, fills the
 * header texts and icon, lists each of the offer's events with its task status, and describes one
 * current event, with a progress bar for "using" events. set() is the single redraw path: it
 * rebuilds tasks and taskInfos, where each TaskInfo consumes its matching task, then picks the
 * first pending task by event order. The offer is replaced from the shared ManraOfferInit instance
 * in two ways: the update listener, which redraws only while onScreen is true, and
 * controlAndSet(), 500 ms after each resume. The reward button opens the installed app or the
 * offer URL.
 */
package com.drabetra.drabetra;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetra.drabetra.helpers.Helper;
import com.drabetra.drabetra.models.MOffer;
import com.drabetra.drabetra.models.MOfferEvent;
import com.drabetra.drabetra.models.MOfferTask;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implementing ManraOfferTypes provides the M_TASK_STATUS_* constants compared below without
 * qualification.
 */
public class ManraOfferActivity extends AppCompatActivity implements ManraOfferTypes {

    public TextView title;
    public TextView info;
    public TextView progress_int;
    public ImageView icon;
    public TextView perms_info;
    public MaterialButton perms_show;
    public MaterialButton reward;
    public LinearProgressIndicator progress;
    public RelativeLayout progress_line;
    private RecyclerView recyclerView;
    public LinearLayout perms_line;
    /**
     * Working copy of the offer's tasks, refilled by setInfos(). getTaskStatus() removes each task
     * as a TaskInfo claims it, so after setInfos() only tasks with no matching event remain here.
     */
    private List<MOfferTask> tasks = new ArrayList<>();
    /**
     * One row per offer event, in the offer's event order. It is cleared in set() before
     * setInfos() refills it, so a redraw does not duplicate rows.
     */
    private List<TaskInfo> taskInfos = new ArrayList<>();
    public TextView earn_info;
    private MOffer offer;
    /**
     * Position passed by the launching intent. Only 0 makes the reward button report the click and
     * remove the offer from the new list before the URL opens.
     */
    private int index;
    /**
     * True between onResume and onPause. Update callbacks can swap the offer at any time, but they
     * redraw only while this is true.
     */
    private boolean onScreen = false;
    /**
     * When true, row and current-task texts are prefixed with the event id and times.
     */
    boolean debug = false;
    public TextView current_task;
    private EventAdapter adapter;
    /**
     * Set to true by TaskInfo when any event has type "using", and never reset. permsControl()
     * therefore checks the usage-stats permission only for offers that have such an event.
     */
    private boolean showPerms = false;
    private final String TAG = "_ManraOfferActivity";
    /**
     * Milliseconds per minute, hour and day, used by millistoHour(); DAY is 86,400,000, which
     * still fits in an int.
     */
    private int MINUTE = 1000 * 60;
    private int HOUR = MINUTE * 60;
    private int DAY = HOUR * 24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manra_offer);
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            if (getActionBar() != null) {
                getActionBar().hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both extras are read without null checks, so the launching intent must carry "offer" as
        // MOffer JSON and also "index".
        offer = Helper.getGson().fromJson(getIntent().getExtras().getString("offer"), MOffer.class);
        index = getIntent().getExtras().getInt("index");

        title = findViewById(R.id.title);
        info = findViewById(R.id.info);
        icon = findViewById(R.id.icon);
        reward = findViewById(R.id.reward);
        recyclerView = findViewById(R.id.list);
        earn_info = findViewById(R.id.earn_info);
        current_task = findViewById(R.id.current_task);
        perms_info = findViewById(R.id.perms_info);
        perms_show = findViewById(R.id.perms_show);
        progress = findViewById(R.id.progress);
        progress_line = findViewById(R.id.progress_line);
        progress_int = findViewById(R.id.progress_int);
        perms_line = findViewById(R.id.perms_line);

        // Asks the shared instance to open the usage-stats permission screen for this activity.
        perms_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManraOfferInit.getInstance().showUsageStatsPerms(ManraOfferActivity.this);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new EventAdapter();

        // Test offers do nothing on tap. If the package is installed, its launcher intent is
        // started, and a package with no launcher activity is ignored; otherwise the offer URL is
        // opened.
        reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!offer.isTest()) {
                    if (ManraOfferInit.getInstance().isPackageInstalled(offer)) {
                        try {
                            Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(offer.getPackage());
                            if (launchIntent != null) {
                                getContext().startActivity(launchIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Click reporting happens only for index 0, and always before the URL is
                        // opened.
                        if (index == 0) {
                            ManraOfferInit.getInstance().clickOffer(offer);
                            ManraOfferInit.getInstance().removeOfferFromNew(offer);
                        }
                        Helper.goUrl(offer.getUrl());
                    }
                }
            }
        });

        // onResume registers the listener again, replacing this one.
        setUpdateListener();
        set();
    }

    /**
     * Half a second after a resume, reloads the offer by id from the locally stored in-progress
     * offers and redraws with it. If the instance is not initialized or the offer is not stored,
     * the current offer stays. The Handler binds to the thread calling onResume, so the runnable
     * runs on the main thread.
     */
    private void controlAndSet() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "controlAndSet: ");
                try {
                    if (ManraOfferInit.isInited()) {
                        MOffer newOffer = ManraOfferInit.getInstance().getInLocalInProgress(offer.getId());
                        if (newOffer != null) {
                            Log.d(TAG, "controlAndSet: newOffer");
                            offer = newOffer;
                            set();
                        } else {
                            Log.d(TAG, "controlAndSet: offer not found in progress");
                        }
                    } else {
                        Log.d(TAG, "controlAndSet: not init");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Full redraw from offer. setInfos() must run before permsControl(), because building the
     * TaskInfo rows is what sets showPerms. Any exception stops the redraw part way and is only
     * printed.
     */
    private void set() {
        try {
            tasks.clear();
            taskInfos.clear();
            earn_info.setText(getString(R.string.m_offer_earn_info, String.valueOf(offer.getTotalReward()), String.valueOf(ManraOfferInit.getInstance().getVirtualCurrency())));
            title.setText(offer.getTitle());
            info.setText(offer.getInfo());
            perms_line.setVisibility(View.GONE);
            perms_info.setText(getString(R.string.m_offer_perms_info_1, ManraOfferInit.getInstance().getAppName()));
            Glide
                    .with(getContext())
                    .load(offer.getIcon())
                    .into(icon);
            reward.setText(getString(R.string.m_offer_earn, offer.getTotalReward(), ManraOfferInit.getInstance().getVirtualCurrency()));
            setInfos();
            permsControl();
            MOfferEvent event = getLastTaskEvent();
            // An offer with events but no tasks yet shows its first event, without the permission
            // row or progress bar. An offer whose tasks are all non-pending keeps null, which
            // hides the current-task line.
            if (event == null && offer.getTasks().size() == 0 && offer.getEvents().size() > 0) {
                event = offer.getEvents().get(0);
                perms_line.setVisibility(View.GONE);
                progress_line.setVisibility(View.GONE);
            }
            setCurrentTaskInfo(event, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the offer's task list in place by the order of each task's event, then returns the
     * event for the first pending task and its times, or null when no task is pending. Example:
     * tasks whose events have orders 3, 1 and 2, with only the order-2 task pending, give that
     * task's event even if it came first in the stored list.
     */
    public MOfferEvent getLastTaskEvent() {
        List<MOfferTask> tasks = offer.getTasks();
        Collections.sort(tasks, new Comparator<MOfferTask>() {
            @Override
            public int compare(MOfferTask lhs, MOfferTask rhs) {
                return Integer.compare(offer.getTaskEvent(lhs).getOrder(), offer.getTaskEvent(rhs).getOrder());
            }
        });
        for (int j = 0; j < tasks.size(); j++) {
            if (tasks.get(j).getStatus() == M_TASK_STATUS_PENDING) {
                Log.d(TAG, "getLastTaskEvent:1 " + tasks.get(j).getEventId() + " " + tasks.get(j).getTimes());
                return offer.getTaskEvent(tasks.get(j), tasks.get(j).getTimes());
            }
        }
        return null;
    }

    /**
     * The shared instance holds a single listener, so each call replaces whichever was registered
     * before. Updates for another offer id are ignored. A matching one replaces offer even while
     * paused, so the next set() draws it.
     */
    public void setUpdateListener() {
        if (ManraOfferInit.isInited()) {
            Log.d(TAG, "setUpdateListener: true updateOffer");
            ManraOfferInit.getInstance().setUpdateListener(new ManraOfferUpdateListener() {
                @Override
                public void updateOffer(MOffer mOffer) {
                    Log.d(TAG, "setUpdateListener updateOffer: ");
                    if (mOffer.getId() == offer.getId()) {
                        offer = mOffer;
                        if (onScreen) {
                            set();
                        }
                    }
                }
            });
        } else {
            Log.d(TAG, "setUpdateListener: false updateOffer");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        onScreen = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        onScreen = true;
        Log.d(TAG, "onResume: ");
        try {
            setUpdateListener();
            // This lookup only logs whether the offer is stored; the reload itself happens in
            // controlAndSet().
            MOffer newOffer = ManraOfferInit.getInstance().getInLocalInProgress(offer.getId());
            if (newOffer != null) {
                Log.d(TAG, "deneme controlAndSet: newOffer");
            } else {
                Log.d(TAG, "deneme controlAndSet: offer not found in progress");
            }
            try {
                // A failure in control() is caught on its own, so the delayed reload is still
                // scheduled.
                ManraOfferInit.control();
            } catch (Exception e) {
                e.printStackTrace();
            }
            controlAndSet();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "onResume: ", e);
        }
    }

    /**
     * When showProgress is false, the progress bar stays hidden. Row taps pass the row's isActive
     * here.
     */
    private void setCurrentTaskInfo(MOfferEvent event, boolean showProgress) {
        Log.d(TAG, "setCurrentTaskInfo: " + (event == null));
        // The task line and progress bar both start hidden, and each is shown again only if this
        // call has content for it.
        current_task.setVisibility(View.GONE);
        // A null event also hides the permission text and leaves nothing else shown.
        if (event == null) {
            perms_info.setVisibility(View.GONE);
            return;
        }
        Log.d(TAG, "getLastTaskEvent:2 " + event.getId() + ". " + event.getTimes());
        // The task is matched by event id and repeat count, so a repeated event shows its own
        // occurrence. The result is null if no task exists for it yet.
        MOfferTask task = offer.getTask(event.getId(), event.getTimes());
        progress_line.setVisibility(View.GONE);
        // The bar appears only for "using" events whose task exists and has not succeeded.
        if (showProgress && event.getType().equals("using") && task != null && task.getStatus() != M_TASK_STATUS_SUC) {
            progress_line.setVisibility(View.VISIBLE);
            int time = ManraOfferInit.getInstance().getTimeSpent(getContext(), offer.getPackage(), task.getLocalFirstTime());
            // Spent times under 10 count as zero.
            if (time < 10) {
                time = 0;
            }
            // Integer percentage of the target stack time, capped at 100. For a stack time of
            // 3600, 1800 spent gives 50, while 5000 gives 138, which is shown as 100.
            int prog = (time * 100) / (int) event.getPeriodStackTime();
            if (prog > 100) {
                prog = 100;
            }
            Log.d(TAG, "setCurrentTaskInfo: time " + time + " event.getPeriodStackTime() " + event.getPeriodStackTime() + " prog " + prog);
            progress_int.setText(String.valueOf(prog) + "/100");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Resetting to 0 first makes the animated call run up from zero on each redraw.
                progress.setProgress(0);
                progress.setProgress(prog, true);
            } else {
                progress.setProgress(prog);
            }
        }
        String info = null;
        // Cleared only for an active event whose download task has not succeeded, so that text
        // carries no reward suffix.
        boolean showRew = true;
        if (event.getType().equals("download")) {
            info = getString(R.string.m_offer_download_info);
        } else if (event.getType().equals("using")) {
            if (event.getPeriodTime() == 0) {
                info = getString(R.string.m_offer_using_info_2, millistoHour(event.getPeriodStackTime()));
            } else {
                info = getString(R.string.m_offer_using_info, millistoHour(event.getPeriodTime()), millistoHour(event.getPeriodStackTime()));
            }
        } else if (event.getType().equals("active")) {
            if (!offer.downloadTaskIsSuc()) {
                info = getString(R.string.m_offer_active_info_2);
                showRew = false;
            } else {
                if (task == null) {
                    info = getString(R.string.m_offer_active_info_3);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    // localFirstTime is taken as seconds here: one day of 86,400 seconds is added
                    // before converting to milliseconds. A first time of 1,000,000 gives
                    // 1,086,400,000 ms.
                    calendar.setTimeInMillis((task.getLocalFirstTime() + 86400L) * 1000L);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                    info = getString(R.string.m_offer_active_info_4, String.valueOf(formatter.format(calendar.getTime())));
                }
            }
        }
        // Unknown event types leave info null, so the task line stays hidden.
        if (info != null) {
            if (showRew) {
                info += " " + getString(R.string.m_offer_and) + " " + getString(R.string.m_offer_earn, event.getReward(), ManraOfferInit.getInstance().getVirtualCurrency());
            }
            if (debug) {
                info = event.getId() + ". " + event.getTimes() + " " + info;
            }
            current_task.setVisibility(View.VISIBLE);
            current_task.setText(info);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + requestCode + " " + resultCode + " " + data);
        // Only request code 55 is handled. If the permission is still missing, the permission row
        // shows again along with a short toast.
        if (requestCode == 55) {
            try {
                if (!permsControl()) {
                    Toast.makeText(this, getString(R.string.m_offer_perms_required), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false only when a "using" event was seen and the usage-stats permission is missing,
     * and it shows the permission row in that case. With the permission it hides the row. With no
     * such event it leaves visibility unchanged and returns true.
     */
    private boolean permsControl() {
        Log.d(TAG, "permsControl: ");
        if (showPerms) {
            if (!ManraOfferInit.getInstance().isUsageStatsPerms()) {
                perms_line.setVisibility(View.VISIBLE);
                return false;
            } else {
                perms_line.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * Linear search of tasks for an entry with this event id and repeat count.
     */
    boolean taskIsOwned(int event_id, int times) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getEventId() == event_id && tasks.get(i).getTimes() == times) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one TaskInfo per event. Each taskIsOwned() argument is evaluated before the
     * constructor calls getTaskStatus(), which removes the matched task, so isActive still sees
     * that task. Example: with two events sharing id and times and one task, the first row gets
     * the task's status and isActive true. The second row gets M_TASK_STATUS_DEFAULT and false.
     */
    private void setInfos() {
        tasks.clear();
        tasks.addAll(offer.getTasks());
        for (MOfferEvent event : offer.getEvents()) {
            taskInfos.add(new TaskInfo(event, event.getTimes(), taskIsOwned(event.getId(), event.getTimes())));
        }
        // Setting the adapter again makes the list rebind from the refilled taskInfos.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns the status of the first matching task and removes that task, so it cannot match
     * another row. Returns M_TASK_STATUS_DEFAULT when no task matches.
     */
    private int getTaskStatus(int event_id, int times) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getEventId() == event_id && tasks.get(i).getTimes() == times) {
                int status = tasks.get(i).getStatus();
                tasks.remove(i);
                return status;
            }
        }
        return M_TASK_STATUS_DEFAULT;
    }

    /**
     * Binds rows straight from taskInfos and keeps no data of its own.
     */
    public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.manra_offer_wall_event_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            TaskInfo taskInfo = taskInfos.get(position);
            holder.pos.setText((position + 1) + ". ");
            holder.info.setText(taskInfo.getInfo());
            holder.reward.setText(taskInfo.getReward());
            // Success gets the done icon tinted with the reward color, pending gets the done icon
            // in black, and default or any other status gets the pending icon in black. The tint
            // is reset on every bind because holders are reused.
            int statusIcon = R.drawable.offer_pending;
            holder.is_suc.setColorFilter(ContextCompat.getColor(ManraOfferActivity.this.getContext(), R.color.black), PorterDuff.Mode.SRC_IN);
            if (taskInfo.getStatus() == M_TASK_STATUS_SUC) {
                statusIcon = R.drawable.offer_done;
                holder.is_suc.setColorFilter(ContextCompat.getColor(ManraOfferActivity.this.getContext(), R.color.reward), PorterDuff.Mode.SRC_IN);
            } else if (taskInfo.getStatus() == M_TASK_STATUS_PENDING) {
                statusIcon = R.drawable.offer_done;
            } else if (taskInfo.getStatus() == M_TASK_STATUS_DEFAULT) {
                statusIcon = R.drawable.offer_pending;
            }
            holder.is_suc.setImageResource(statusIcon);
            holder.is_suc.setVisibility(View.VISIBLE);

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tapped row shows its event's text. Progress can appear only if the row's
                    // task existed when the row was built.
                    setCurrentTaskInfo(taskInfo.getEvent(), taskInfo.isActive());
                }
            });
        }

        @Override
        public int getItemCount() {
            return taskInfos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView info;
            public final TextView reward;
            public final ImageView is_suc;
            public final TextView pos;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                info = view.findViewById(R.id.info);
                reward = view.findViewById(R.id.reward);
                is_suc = view.findViewById(R.id.is_suc);
                pos = view.findViewById(R.id.pos);
            }
        }
    }

    /**
     * Turns a count of seconds into day, hour and minute parts. Each part appears only when
     * nonzero and is followed by a space. Leftover seconds are dropped, so under 60 seconds gives
     * an empty string. Example: 90061 seconds gives 1 day, 1 hour and 1 minute, with 1 second
     * dropped.
     */
    public String millistoHour(Long seconds) {
        String time = "";
        Long diff = seconds * 1000;
        // Whole days first; hours and minutes are then taken from what is left.
        Long day = TimeUnit.MILLISECONDS.toDays(diff);
        if (day > 0) {
            diff = diff - (DAY * day);
            time += getString(R.string.m_offer_day, String.valueOf(day)) + " ";
        }
        // After whole days are removed, fewer than 24 hours remain, so the % 60 never changes the
        // value.
        Long hours = TimeUnit.MILLISECONDS.toHours(diff) % 60;
        if (hours > 0) {
            diff = diff - (HOUR * hours);
            time += getString(R.string.m_offer_hour, String.valueOf(hours)) + " ";
        }
        Long minutes = TimeUnit.MILLISECONDS.toMinutes(diff) % 60;
        if (minutes > 0) {
            diff = diff - (MINUTE * minutes);
            time += getString(R.string.m_offer_minute, String.valueOf(minutes)) + " ";
        }
        return time;
    }

    private Context getContext() {
        return this;
    }

    /**
     * One row's texts and status, fixed at construction. The constructor also consumes the
     * matching task from tasks and may set showPerms.
     */
    private class TaskInfo {
        private boolean isActive;
        private MOfferEvent event;
        private String info;
        private String reward;
        private int status;

        public TaskInfo(MOfferEvent event, int times, boolean isActive) {
            this.event = event;
            this.isActive = isActive;
            status = getTaskStatus(event.getId(), times);
            reward = getString(R.string.m_offer_reward, String.valueOf(event.getReward()), String.valueOf(ManraOfferInit.getInstance().getVirtualCurrency()));

            if (event.getType().equals("download")) {
                info = getString(R.string.m_offer_download_info);
            } else if (event.getType().equals("using")) {
                showPerms = true;
                if (event.getPeriodTime() == 0) {
                    info = getString(R.string.m_offer_using_info_2, millistoHour(event.getPeriodStackTime()));
                } else {
                    info = getString(R.string.m_offer_using_info, millistoHour(event.getPeriodTime()), millistoHour(event.getPeriodStackTime()));
                }
            } else if (event.getType().equals("active")) {
                // Active rows show periodStackTime as a raw number, not formatted through
                // millistoHour().
                info = getString(R.string.m_offer_active_info, String.valueOf(event.getPeriodStackTime()));
            }

            if (debug) {
                info = event.getId() + ". " + times + " " + info;
            }
        }

        public boolean isActive() {
            return isActive;
        }

        public MOfferEvent getEvent() {
            return event;
        }

        public String getInfo() {
            return info;
        }

        public int getStatus() {
            return status;
        }

        public String getReward() {
            return reward;
        }
    }
}

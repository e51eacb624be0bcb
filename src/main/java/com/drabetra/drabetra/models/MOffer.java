/*
 * Holds one offer as Gson reads it from JSON: its link, icon, title, reward strings, click id, app
 * package, and the lists of events and tasks the user works through. The helper methods search
 * those lists from the start and return the first match, or null or false when nothing matches. A
 * task is tied to its event by equal task.eventId and event.id, and optionally by an equal times
 * count. No method changes the lists.
 */
package com.drabetra.drabetra.models;

import android.util.Log;

import com.drabetra.drabetra.ManraOfferTypes;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MOffer {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("reward")
    private String reward;
    @Expose
    @SerializedName("total_reward")
    private String totalReward;
    @Expose
    @SerializedName("click_id")
    private int clickId = 0;
    @Expose
    @SerializedName("package")
    private String _package;
    @Expose
    @SerializedName("events")
    private List<MOfferEvent> events = new ArrayList<>();
    @Expose
    @SerializedName("info")
    private String info;
    @Expose
    @SerializedName("test")
    private boolean test;
    @Expose
    @SerializedName("is_all")
    private boolean isAll;
    @Expose
    @SerializedName("local_first_time")
    private long localFirstTime;
    @Expose
    @SerializedName("task")
    private MOfferTask task;
    /**
     * Starts empty for the same reason as events; getFirstTask, getLastTask and every task search
     * read this list.
     */
    @Expose
    @SerializedName("tasks")
    private List<MOfferTask> tasks = new ArrayList<>();

    public MOfferTask getTask() {
        return task;
    }

    public int getClickId() {
        return clickId;
    }

    public long getLocalFirstTime() {
        return localFirstTime;
    }

    public List<MOfferTask> getTasks() {
        return tasks;
    }

    public List<MOfferEvent> getEvents() {
        return events;
    }


    public boolean isTest() {
        return test;
    }

    public int getId() {
        return id;
    }

    public boolean isAll() {
        return isAll;
    }

    public String getUrl() {
        return url;
    }

    public String getPackage() {
        return _package;
    }

    public String getIcon() {
        return icon;
    }


    public String getTitle() {
        return title;
    }


    public String getReward() {
        return reward;
    }


    public String getTotalReward() {
        return totalReward;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Returns the element at size - 1, or null for an empty list; for example, with three tasks it
     * returns tasks.get(2).
     */
    public MOfferTask getLastTask() {
        MOfferTask offerTask = null;
        if (tasks.size() > 0) {
            offerTask = tasks.get(tasks.size() - 1);
        }
        return offerTask;
    }


    /**
     * Returns the first task whose eventId equals the argument. If several tasks share that
     * eventId, the later ones are never returned here.
     */
    public MOfferTask getTask(int eventId) {

        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getEventId() == eventId) {
                return tasks.get(i);
            }
        }
        return null;

    }

    /**
     * Both eventId and times must match, so two tasks for the same event can be told apart by
     * their times value.
     */
    public MOfferTask getTask(int eventId, int times) {

        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getEventId() == eventId && tasks.get(i).getTimes() == times) {
                return tasks.get(i);
            }
        }
        return null;

    }

    /**
     * True as soon as any task has type exactly "download" and status equal to
     * ManraOfferTypes.M_TASK_STATUS_SUC. Tasks with a null type are skipped. Each visited type is
     * logged before it is tested.
     */
    public boolean downloadTaskIsSuc() {

        for (int i = 0; i < tasks.size(); i++) {
            Log.d("MANRAAA", "downloadTaskIsSuc: " + tasks.get(i).getType());
            if (tasks.get(i).getType() != null && tasks.get(i).getType().equals("download")
                    && tasks.get(i).getStatus() == ManraOfferTypes.M_TASK_STATUS_SUC) {
                return true;
            }
        }

        return false;
    }

    public MOfferTask getFirstTask() {

        if (tasks.size() > 0) {
            return tasks.get(0);
        }

        return null;
    }

    /**
     * Joins a task to its event by comparing task.getEventId() with each event's id. A null task
     * or no matching event gives null.
     */
    public MOfferEvent getTaskEvent(MOfferTask task) {
        if (task == null) {
            return null;
        }
        for (int i = 0; i < events.size(); i++) {
            if (task.getEventId() == events.get(i).getId()) {
                return events.get(i);
            }
        }
        return null;
    }

    /**
     * The times argument is compared with the event's own times field, not with the task's.
     */
    public MOfferEvent getTaskEvent(MOfferTask task, int times) {
        if (task == null) {
            return null;
        }
        for (int i = 0; i < events.size(); i++) {
            if (task.getEventId() == events.get(i).getId() && times == events.get(i).getTimes()) {
                return events.get(i);
            }
        }
        return null;
    }

    /**
     * Gives the same result as getTaskEvent(getLastTask()), but calls getLastTask again on each
     * loop pass.
     */
    public MOfferEvent getLastTaskEvent() {

        if (getLastTask() == null) {
            return null;
        }
        for (int i = 0; i < events.size(); i++) {
            if (getLastTask().getEventId() == events.get(i).getId()) {
                return events.get(i);
            }
        }
        return null;
    }


}

/*
 * Base AsyncTask for tasks run by ManagerTask. Its string id is the manager's map key. It stamps a
 * start time when it starts, and when it finishes it removes itself from its manager and logs how
 * long it ran in whole seconds. Subclasses supply doInBackground and getProgress.
 */
package com.valreren.app.backgroundtask.manager.task;

import android.os.AsyncTask;

import com.valreren.app.backgroundtask.manager.ManagerTask;
import com.valreren.app.utils.Tools;

import java.util.Date;

public abstract class BaseTask extends AsyncTask {
    String id;
    Long startTime;
    Long endTime;

    private ManagerTask manager;
    Long internalId;

    protected BaseTask(String id) {
        this.id = id;
    }

    /**
     * Changing the id after the task has been added breaks removal, because finalize looks the
     * task up by its current getId().
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public Long getInternalId() {
        return this.internalId;
    }

    /**
     * @param manager - ManagerTask que lanza
     */
    public void setManager(ManagerTask manager, Long id) {
        this.manager = manager;
        this.internalId = id;
    }


    /**
     * A subclass that overrides this must call super, or startTime stays null and unboxing it in
     * onPostExecute or currentTime throws NullPointerException.
     */
    protected void onPreExecute() {
        this.startTime = new Date().getTime();
        String startTimeTask = String.format("task %s is started", this.getId());
        Tools.logMessage(startTimeTask);
    }

    /**
     * AsyncTask calls onCancelled instead of this for a cancelled task, so such a task leaves the
     * manager only through cancelTask.
     */
    protected void onPostExecute(Object result) {
        if (this.manager == null) {

            Tools.logErrorMessage(
                    "la tarea (" + this.getId() + ") " + this.getClass() + " no esta controlada por el managerTask"
            );
        } else {
            this.manager.finalize(this);
        }
        this.endTime = new Date().getTime();
        Long totalTimeTask = this.endTime - this.startTime;
        // Integer division truncates, so 2999 ms is logged as 2 seconds.
        totalTimeTask = totalTimeTask / 1000;
        String finishTimeTask = String.format("task %s is finished -> %s seconds", this.getId(), totalTimeTask);
        Tools.logMessage(finishTimeTask);
    }

    public Long currentTime() {
        // Milliseconds since onPreExecute; the task must have started.
        return new Date().getTime() - this.startTime;
    }

    public Long currentTimeSeconds() {
        return currentTime() / 1000;
    }

    /**
     * @return valor de progreso  de estado de la tarea
     */
    public abstract int getProgress();

    public String getTaskName() {
        return  this.getId();
    }
}

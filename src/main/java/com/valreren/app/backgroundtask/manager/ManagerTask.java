/*
 * Holds background tasks in a map keyed by string id, lets in at most one task per id, and runs
 * pending ones on AsyncTask's thread pool. addTask refuses every task while "task_0" or "task_1"
 * is in the map. It also refuses an id with a registered cache window if that id was let in too
 * recently. A task leaves the map through finalize, which BaseTask.onPostExecute calls on the main
 * thread, or through cancelTask. launch records a start time per id, which passTimeForRelaunch
 * reads. None of the maps is synchronized.
 */
package com.valreren.app.backgroundtask.manager;

import android.os.AsyncTask;

import com.valreren.app.backgroundtask.manager.task.BaseTask;
import com.valreren.app.utils.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class ManagerTask {
   HashMap<String, BaseTask> tasks = new HashMap<>();
    /**
     * Handed to each accepted task and then incremented, so accepted tasks get increasing numbers.
     */
    Long internalId =0L;
    /**
     * Last time, per id, that a task passed the cache check.
     */
    HashMap<String, Long> taskCache = new HashMap<>();
    HashMap<String, Long> lastTaskLaunch = new HashMap<>();
    /**
     * Cache window in milliseconds per id; ids missing from this map are never throttled.
     */
    HashMap<String, Long> tashCacheDescriptor  =new HashMap<String, Long>(){
    };


    public void addTask(BaseTask task) {
        if(this.tasks.containsKey("task_1") || this.tasks.containsKey("task_0")){
            Tools.logErrorMessage("no se pueden añadir tareas mientras esta la sinzronizacion o instalacion  en marcha");
            return;
        }

        // Because && short-circuits, an id that is already present never reaches cacheIsExpired
        // and so does not refresh its cache timestamp.
        if (this.tasks.get(task.getId()) == null && cacheIsExpired(task)) {
            task.setManager(this, this.internalId); // le indicamos al manager este ManagerTask la controls
            this.internalId++;
            this.tasks.put(task.getId(), task);

        }
    }

    /**
     *
     * @param task
     * @return true si necesita re-lanzarse  false en caso contrario
     */
    private boolean cacheIsExpired(BaseTask task) {
        // With a 60000 ms window and the last acceptance at t=1000, a call at t=50000 gives 49000
        // <= 60000 and returns false. A call at t=70000 returns true and stamps 70000. The time is
        // stamped when the task is let in, not when it is launched.
        String taskId = task.getId();
        Long currentTime = new Date().getTime();
        if (!tashCacheDescriptor.containsKey(taskId)) {
            return true;
        } else {
            boolean result = true;
            if (taskCache.containsKey(taskId)) {
                Long lastCallTime = taskCache.get(taskId);
                if (currentTime - lastCallTime <= tashCacheDescriptor.get(taskId)) {
                    result = false;
                }
            }
            if (result) {
                taskCache.put(taskId, currentTime);
            }

            return result;
        }
    }

    public void launch() {
        Iterator it = this.tasks.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry<String, BaseTask> pair = (HashMap.Entry<String, BaseTask>) it.next();
            // Only PENDING tasks are run, because an AsyncTask can execute only once; running
            // tasks stay in the map until they finish.
            if (pair.getValue().getStatus().equals(AsyncTask.Status.PENDING)) {
                pair.getValue().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                this.lastTaskLaunch.put(pair.getValue().getId(), new Date().getTime());
            }
        }
    }

    /**
     * LA TAREA FINALIZA Y SE ELIMINA DEL MAPA DE TAREAS
     *
     * @param task
     */
    public void finalize(BaseTask task) {
        // Does nothing if the id is not present.
        if (this.tasks.get(task.getId()) != null) {
            this.tasks.remove(task.getId());
        }

    }

    public ArrayList getTasks() {
        ArrayList result = new ArrayList();
        Iterator it = this.tasks.entrySet().iterator();

        while (it.hasNext()) {
            HashMap.Entry<String, BaseTask> pair = (HashMap.Entry<String, BaseTask>) it.next();
            result.add(pair.getValue());
        }

        return result;
    }

    public void cancelTask(String taskId) {
        BaseTask task = this.tasks.get(taskId);
        if (task != null) {
            // cancel(false) does not interrupt a running doInBackground. The task is removed from
            // the map at once, so the same id can be added again.
            task.cancel(false);
            finalize(task);
        }
    }

    public Long lastTimeTaskLaunch(String id) {
        if (this.lastTaskLaunch.containsKey(id)) {
            return this.lastTaskLaunch.get(id);
        }
        return null;
    }

    public BaseTask getRunningTask() {
        if (this.tasks.size() > 0) {
            // "First" means first in HashMap iteration order, not first launched and not the
            // lowest internal id.
            String firstKey = this.tasks.keySet().toArray(new String[this.tasks.size()])[0];
            return this.tasks.get(firstKey);
        }
        return null;

    }

    public boolean passTimeForRelaunch(String taskName, long time) {
         Long last = lastTimeTaskLaunch(taskName);
        Date current = new Date();
        // With time 30000, a last launch at 100000 and now at 125000, the gap of 25000 is not
        // greater, so this returns false. An id that has never been launched returns true.
        return last ==null || (current.getTime()-last > time);
    }
}

/*
 * Runs one API call in the background and reports the outcome to a listener and to the event bus.
 * onPreExecute resets progress to 0 and notifies the listener. doInBackground calls action, which
 * runs the subclass's doAction and turns network exceptions into FailConnectException or
 * ApiException; doInBackground then records any failure in lastError and starts a follow-up.
 * onPostExecute sets progress to 100, posts a non-null result on the bus and gives the action
 * number, result and lastError to the listener.
 */
package com.valreren.app.api;

import com.valreren.app.api.exception.ApiException;
import com.valreren.app.api.exception.AppNotExistsApiException;
import com.valreren.app.api.exception.FailConnectException;
import com.valreren.app.api.exception.NotAuthorizedException;
import com.valreren.app.api.exception.RetrieveAccessTokenException;
import com.valreren.app.api.listener.ApiTaskListener;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.backgroundtask.manager.task.BaseTask;
import com.valreren.app.event.FailApiConnectEvent;
import com.valreren.app.utils.Tools;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

abstract public class ApiTask extends BaseTask {

    protected ApiTaskListener listener;
    protected int progress;
    protected ValrerenContext valrerenContext;
    /**
     * Stays null unless doInBackground caught an ApiException; onPostExecute passes it to the
     * listener together with the result.
     */
    protected ApiException lastError = null;

    protected ApiTask(ApiTaskListener listener){
        super(null);
        this.valrerenContext = ValrerenContext.getInstance();
        this.listener = listener;
        // generateId runs inside the superclass constructor, before subclass fields are assigned,
        // so getAction must not depend on them; the subclasses here return constants, which gives
        // ids such as task_42.
        this.setId(generateId());
    }

    public String generateId() {

        if(getAction() == null) Tools.logErrorMessage("la tarea " + this.getClass() + " no se le asigna Id");
        return ("task_" + getAction());
    }

    @Override
    protected Object doInBackground(Object[] params) {

        Object result = null;

        try {

            result = action();

        }catch(FailConnectException e){

            lastError = e;

            ValrerenApplication.bus.post(new FailApiConnectEvent(e.getMessage()));
            // A connection failure is broadcast on the bus and also starts a CheckWallGardenTask;
            // the result stays null.
            new CheckWallGardenTask().execute();

        } catch (ApiException e) { // exception generica

            lastError = e;

            Tools.logErrorMessage(e.getMessage());

            if(e instanceof RetrieveAccessTokenException){
                // For token and authorization failures the result is a fresh exception of the same
                // type, so onPostExecute posts it on the bus, where other code can react to it by
                // type.
                result = new RetrieveAccessTokenException("");
            }else if(e instanceof NotAuthorizedException){
                result = new NotAuthorizedException("");
            }else if(e instanceof AppNotExistsApiException){
                // si la app no existe no hago nada
            }else {
                // Any other ApiException also starts a CheckWallGardenTask;
                // AppNotExistsApiException gets only the log line above.
                new CheckWallGardenTask().execute();
            }
        }

        return result;
    }

    public int getProgress() {
        return this.progress;
    }

    protected Object action() throws ApiException {

        Object obj = null;

        try {

            obj = this.doAction();

        } catch (HttpHostConnectException e) {

            // The three connection-level IOException subclasses are caught before the plain
            // IOException clause, which would otherwise take them; each becomes a
            // FailConnectException with a short reason.
            throw new FailConnectException("error connect");

        } catch (UnknownHostException e) {

            throw new FailConnectException("unknow host");

        } catch (ConnectTimeoutException e) {

            throw new FailConnectException("timeout");

        } catch (IOException e) {

            e.printStackTrace();

            throw new ApiException("io exception");
        }

        return obj;
    }

    protected abstract Object doAction() throws ApiException, IOException;

    protected abstract Integer getAction();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.progress = 0;

        if(this.listener != null) {
            this.listener.onTaskStarted();
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        this.progress = 100;

        if(o != null) {
            ValrerenApplication.bus.post(o);
        }

        if(this.listener != null) {
            this.listener.onTaskFinished(getAction(), o, this.lastError);
        }
    }

    public void setMessage(String message) {
        if(this.listener != null) {
            this.listener.setMessage(message);
        }
    }

    public void setProgress(int max, int current) {

        if(this.listener != null) {
            this.listener.setProgress(max, current);
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // values[0] is the maximum and values[1] the current count, in integer arithmetic: max 4
        // and current 3 give 300 / 4 = 75, and a maximum of 0 throws ArithmeticException.
        this.progress = ((Integer) values[1]) * 100 / ((Integer) values[0]);
    }
}

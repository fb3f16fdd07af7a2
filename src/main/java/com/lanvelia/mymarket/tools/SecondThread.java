/*
 * Runs a listener's stuffToDo on an AsyncTask background thread and passes the result to
 * threadFinished on the main thread. Constructing an instance starts the task at once, so the
 * listener must be ready before new is called.
 */
package com.lanvelia.mymarket.tools;

import android.os.AsyncTask;

public class SecondThread<T> extends AsyncTask<Void, Void, T> {

    public interface SecondThreadListener<T> {

        T stuffToDo();
        void threadFinished(T t);

    }

    private final SecondThreadListener<T> mListener;

    public SecondThread(SecondThreadListener<T> listener) {

        this.mListener = listener;

        this.execute();

    }

    @Override
    protected T doInBackground(Void... voids) {

        return mListener.stuffToDo();

    }

    @Override
    protected void onPostExecute(T t) {

        mListener.threadFinished(t);

    }

}

// Stand-in for the Simple Facebook library, a sign-in and sharing service that no registry here serves: login always succeeds and a publish is logged, not sent.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

public class SimpleFacebook {

    private static final String TAG = "SimpleFacebook";
    private static SimpleFacebook instance;

    private boolean loggedIn;

    public static SimpleFacebook getInstance(Activity activity) {
        if (instance == null) {
            instance = new SimpleFacebook();
        }
        return instance;
    }

    public static SimpleFacebook getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    public void login(OnLoginListener listener) {
        loggedIn = true;
        listener.onLogin();
    }

    public void publish(Feed feed, OnPublishListener listener) {
        listener.onThinking();
        Log.i(TAG, "Published feed: " + feed);
        listener.onComplete(String.valueOf(feed.hashCode()));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}

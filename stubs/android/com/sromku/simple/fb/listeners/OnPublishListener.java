// Stand-in for the Simple Facebook library, a sign-in and sharing service that no registry here serves: login always succeeds and a publish is logged, not sent.
package com.sromku.simple.fb.listeners;

public interface OnPublishListener {
    void onException(Throwable throwable);

    void onFail(String reason);

    void onThinking();

    void onComplete(String response);
}

// Stand-in for the Simple Facebook library, a sign-in and sharing service that no registry here serves: login always succeeds and a publish is logged, not sent.
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {
    void onFail(String reason);

    void onException(Throwable throwable);

    void onThinking();

    void onLogin();

    void onNotAcceptingPermissions(Permission.Type type);
}

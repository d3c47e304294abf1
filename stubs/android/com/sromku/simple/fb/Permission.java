// Stand-in for the Simple Facebook library, a sign-in and sharing service that no registry here serves: login always succeeds and a publish is logged, not sent.
package com.sromku.simple.fb;

public class Permission {

    public enum Type {
        READ, PUBLISH
    }
}

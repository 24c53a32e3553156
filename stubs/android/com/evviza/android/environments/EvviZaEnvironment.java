// Stand-in for the EvviZa payment SDK's environment choice.
package com.evviza.android.environments;

public class EvviZaEnvironment {

    public enum Environment {
        TEST
    }
}

// Stand-in for the AppsFlyer attribution SDK's log levels, which can't be had.
package com.appsflyer;

public final class AFLogger {
    public enum LogLevel { NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE }
}

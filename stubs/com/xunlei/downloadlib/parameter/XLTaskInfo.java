package com.xunlei.downloadlib.parameter;

/** Stand-in for the Thunder library's task info (see XLTaskHelper): status (1 running, 3 failed) and error code. */
public class XLTaskInfo {
    public int mTaskStatus;
    public int mErrorCode;
}

package com.xunlei.downloadlib.parameter;

/** Stand-in for the Thunder library's detail of a torrent's sub-task (see XLTaskHelper). */
public class BtSubTaskDetail {
    public XLTaskInfo mTaskInfo;
}

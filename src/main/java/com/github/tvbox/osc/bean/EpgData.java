package com.github.tvbox.osc.bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** A channel's guide for a day: its programmes in order. */
public class EpgData {
    public final String channel;
    public final String date;
    public final ArrayList<Epg> list;

    public EpgData(String channel, String date, ArrayList<Epg> list) {
        this.channel = channel;
        this.date = date;
        this.list = list;
    }

    /** The programme on now, or null. */
    public Epg current() {
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        for (Epg epg : list) {
            if (epg.isOn(now)) return epg;
        }
        return null;
    }
}

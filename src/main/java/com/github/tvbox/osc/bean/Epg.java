package com.github.tvbox.osc.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A programme of a channel's guide: its title and start and end times of day ("HH:mm"). */
public class Epg {
    public String title;
    public String start;
    public String end;

    public Epg(String title, String start, String end) {
        this.title = title;
        this.start = start;
        this.end = end;
    }

    /** Today as the guide names days ("yyyy-MM-dd"). */
    public static String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Whether the programme runs at the time of day hhmm ("HH:mm"); one that ends before it starts runs past midnight. */
    public boolean isOn(String hhmm) {
        if (start == null || end == null) return false;
        boolean started = start.compareTo(hhmm) <= 0, ended = hhmm.compareTo(end) >= 0;
        return end.compareTo(start) <= 0 ? started || !ended : started && !ended;
    }
}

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

    /** Whether the programme runs at the time of day hhmm ("HH:mm"). */
    public boolean isOn(String hhmm) {
        return start != null && end != null && start.compareTo(hhmm) <= 0
                && (hhmm.compareTo(end) < 0 || end.compareTo(start) <= 0);
    }
}

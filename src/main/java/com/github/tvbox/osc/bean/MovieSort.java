package com.github.tvbox.osc.bean;

/** Categories of a source. */
public final class MovieSort {
    /** One category: its id and name; flag tells how it was reached (a folder opened inside it). */
    public static final class SortData {
        public String id;
        public String name;
        public String flag;

        public SortData(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}

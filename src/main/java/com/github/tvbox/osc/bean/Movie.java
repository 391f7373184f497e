package com.github.tvbox.osc.bean;

/** A site's list of videos. */
public class Movie {
    /** One video of the list. */
    public static class Video {
        public String name;
        public String score;
    }
}

package com.quatatix.vivatb.utils;

import java.util.Random;

/** Random percentages the reported prices are scaled by. */
public class MUtil {
    private static final Random RANDOM = new Random();

    /** A percentage from 95 to 100. */
    public static int getRandom95() {
        return 95 + RANDOM.nextInt(6);
    }

    /** A percentage from 90 to 100. */
    public static int getRandom() {
        return 90 + RANDOM.nextInt(11);
    }
}

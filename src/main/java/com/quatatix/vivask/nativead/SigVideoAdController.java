package com.quatatix.vivask.nativead;

/** The controller a video ad layout hands out (BaseVideoAdLayout.getSigVideoAdController); the base layout has none. */
public interface SigVideoAdController {
}

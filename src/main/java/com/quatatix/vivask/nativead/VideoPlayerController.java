package com.quatatix.vivask.nativead;

/** The player controller a video ad layout keeps (BaseVideoAdLayout.controller); the base layout has none. */
public interface VideoPlayerController {
}

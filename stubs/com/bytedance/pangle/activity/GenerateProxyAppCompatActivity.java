package com.bytedance.pangle.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: an activity its plugin ads show in (this stand-in shows them over the caller's activity). */
public class GenerateProxyAppCompatActivity extends AppCompatActivity {
}

package com.lorreza.translation;

import android.support.v7.app.AppCompatActivity;

/** Feature screen opened from MainActivity. Its content is not part of this project yet. */
public class SjchActivity extends AppCompatActivity {
}

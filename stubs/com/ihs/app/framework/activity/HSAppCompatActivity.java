// Stand-in for the outside app framework's activity base class, which can't be had: a plain
// support-library AppCompatActivity.
package com.ihs.app.framework.activity;

import android.support.v7.app.AppCompatActivity;

public class HSAppCompatActivity extends AppCompatActivity {
}

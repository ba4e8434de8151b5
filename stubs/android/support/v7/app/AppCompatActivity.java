/*
 * Stand-in for the support library v7 AppCompatActivity, which no registry here serves: the
 * framework Activity does all the work.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Empty here. The support class adds getSupportActionBar and AppCompat theming.
 */
public class AppCompatActivity extends Activity {
}

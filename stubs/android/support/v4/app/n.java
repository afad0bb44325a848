package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's activity under its shrunk name; the game screen uses only the
 * framework's fragments (getFragmentManager()), so the framework Activity serves.
 */
public class n extends Activity {
}

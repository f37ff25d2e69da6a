package com.ixrora.phone;

import android.app.Activity;

/**
 * The contact-push page; its own content lies outside this program.
 */
public class Ren_Mai_Tui_Song extends Activity {
}

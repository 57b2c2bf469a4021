package app.ui;

import android.content.Intent;

/** Receives the result of an activity a form started for one of its fields. */
public interface ResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}

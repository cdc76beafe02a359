/*
 * Base of the account tests: it holds the shared AccountState, stores a main number in the
 * localNumber preferences before a screen opens, and waits for the screen an activity starts.
 */
package com.jalvivan.dmp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.jalvivan.stub.AccountState;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the account tests: the stand-in's state, the stored main number and incoming SMS. */
public abstract class AccountTest extends AppTest {
    protected final AccountState state = AccountState.get();

    protected static void storeLocalNumber(String number) {
        // commit writes at once, so a screen started right after sees the number.
        RuntimeEnvironment.getApplication().getSharedPreferences("localNumber", Context.MODE_PRIVATE).edit()
                .putString("localNumber", number).commit();
    }

    /** The screen the activity started next, waiting for it (answers come on other threads). */
    protected static String nextScreen(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // next consumes the intent that peek only looked at.
        return next(from).getComponent().getClassName();
    }
}

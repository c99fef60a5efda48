package app.errors;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities: once the framework has created the activity, initData sets up
 * the page's data before the subclass builds its views.
 */
public abstract class AppActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * Called once from onCreate; does nothing unless a subclass prepares data here.
     */
    public void initData(Bundle savedInstanceState) {
    }
}

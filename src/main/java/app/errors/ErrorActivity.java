package app.errors;

/**
 * A plain page on the app's root activity, for screens that need none of the base pages'
 * device and SDK handling.
 */
public class ErrorActivity extends AppActivity {
}

package strings;

import com.cz.czeye.R;

/** String resources of error messages. */
public class ErrorStrings {

    /** Shown before the error id when a device config cannot be read. */
    public static final int PREFIX = R.string.config_failed;
}

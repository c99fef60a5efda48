/*
 * Records the SDK result codes a WifiElectMonitor receives while its upload for one device is
 * started, paused and started again. An anonymous subclass adds each msg.what to a list and then
 * hands the message to super, so the monitor's own handling still runs.
 */
package app.jalsazo;

import android.os.Message;

import com.lib.MsgContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.idle;
import static org.junit.Assert.assertEquals;

/** A device's Wi-Fi and battery upload, as the live view asks for it. */
@RunWith(RobolectricTestRunner.class)
public class WifiElectMonitorTest {

    @Test
    public void startAfterPauseResumesTheUpload() {
        String sn = addDevice();
        List<Integer> answers = new ArrayList<>();
        WifiElectMonitor monitor = new WifiElectMonitor() {
            @Override
            public int OnFunSDKResult(Message msg, MsgContent ex) {
                answers.add(msg.what);
                return super.OnFunSDKResult(msg, ex);
            }
        };
        monitor.startUpload(sn);
        monitor.pauseUpload(sn);
        // Lets the pause's result arrive before the second start.
        idle();
        monitor.startUpload(sn);
        idle();
        // started, stopped, started again
        assertEquals(Arrays.asList(5135, 5136, 5135), answers);
        monitor.destroy(sn);
    }
}

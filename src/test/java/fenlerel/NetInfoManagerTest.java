/*
 * Asks NetInfoManager for the cellular signal of two devices that have no cellular, added with 0
 * as the fourth argument. A listener collects the serial of every answer that reports failure. The
 * test expects both serials, each once, in the order they were asked for.
 */
package fenlerel;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.idle;
import static org.junit.Assert.assertEquals;

/** The cellular signal of the devices in view, asked for several devices at once. */
@RunWith(RobolectricTestRunner.class)
public class NetInfoManagerTest {

    @Test
    public void eachDeviceWithoutCellularIsReportedByItsOwnSerial() {
        String first = addDevice("c0ffee0000113001", "Gate", 0, true);
        SDBDeviceInfo gate = DataCenter.getInstance().getDeviceByMac(first);
        String second = addDevice("c0ffee0000113002", "Porch", 0, true);
        // Adds the first device's info to the data center again after the second one. The expected
        // list must still name each serial once and keep the request order.
        DataCenter.getInstance().addDevice(gate);
        List<String> failed = new ArrayList<>();
        NetInfoManager.NetInfoListener listener = (sn, ok, level) -> {
            if (!ok) {
                failed.add(sn);
            }
        };
        NetInfoManager.getInstance().addListener(listener);
        NetInfoManager.getInstance().refreshNetInfo(first, false);
        NetInfoManager.getInstance().refreshNetInfo(second, false);
        // Runs the queued work, so both answers reach the listener before it is removed.
        idle();
        // The manager is a singleton, so removing the listener stops it from hearing requests made
        // by later tests.
        NetInfoManager.getInstance().removeListener(listener);
        assertEquals(Arrays.asList(first, second), failed);
    }
}

/*
 * Checks the game's reaction when the phone refuses sensor access. The connector for the "sensor"
 * scheme is swapped for one whose every open throws a SecurityException, and then the shared start
 * runs. The test then expects an error alert with the restart advice, and expects its Close
 * command to destroy the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/** A phone that refuses the game access to its sensor: MicroEmulator's connector for "sensor:" is replaced before the start. */
public class SensorAlertTest extends GameTest {
    @BeforeClass
    public static void startGame() throws Exception {
        // Registered ahead of GameTest.startGame, so the refusing connector is already in place
        // when the game first opens the sensor.
        ImplFactory.registerGCF("sensor", new ConnectorAdapter() {
            public Connection open(String name, int mode, boolean timeouts) throws IOException {
                throw new SecurityException("access to " + name + " refused");
            }
        });
        GameTest.startGame();
    }

    @Test
    public void noSensorShowsTheAlertAndCloseExits() throws Exception {
        Alert alert = (Alert) waitForDisplay(Alert.class);
        assertEquals("Error", alert.getTitle());
        assertEquals("This game requires access to Accelerometer Sensor to work. Please restart this game and allow access to sensor.",
                alert.getString());
        press(alert, "Close");
        assertTrue(((Boolean) field(midlet, "destroyed")).booleanValue());
    }
}

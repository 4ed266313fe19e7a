package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.nokia.mid.ui.gestures.GestureEvent;
import com.nokia.mid.ui.gestures.GestureInteractiveZone;

/**
 * Tilt and drags in a race. The accelerometer stand-in reads "x y z" lines from the file named by
 * -Dsensor.acceleration; here that file is a named pipe, so each reading arrives when the test writes it.
 */
public class InputTest extends GameTest {
    private static File pipe;
    private static Writer readings;

    @BeforeClass
    public static void startGame() throws Exception {
        pipe = new File(System.getProperty("java.io.tmpdir"), "tilt-" + System.nanoTime());
        // Creating the pipe relies on the mkfifo command, which must exit with 0.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        System.setProperty("sensor.acceleration", pipe.getPath());
        GameTest.startGame();
        // Opening a FIFO for writing blocks until a reader opens it. So the writer is opened only
        // after the game, the reader, is running.
        readings = new FileWriter(pipe);
    }

    @AfterClass
    public static void closePipe() throws Exception {
        readings.close();
        pipe.delete();
    }

    private static int laneAfter(GameWorld race, int expected) throws Exception {
        int lane = 0;
        // This polls up to 50 times, 50 ms apart. On a timeout it returns the last lane read, so
        // the failure message shows it.
        for (int i = 0; i < 50; i++) {
            lane = ((Integer) field(race, "lane")).intValue();
            if (lane == expected) {
                break;
            }
            Thread.sleep(50);
        }
        return lane;
    }

    private static void tilt(String reading) throws Exception {
        readings.write(reading + "\n");
        // Each line is flushed so the reading reaches the game at once.
        readings.flush();
    }

    private static void drag(final int dx, final int dy) throws Exception {
        GestureController gestures = (GestureController) field(core, "inputHandler");
        // The controller is called directly with an event that carries only the two drag
        // distances.
        gestures.gestureAction(midlet.gameCanvas, new GestureInteractiveZone(4), new GestureEvent() {
            public int getDragDistanceX() {
                return dx;
            }

            public int getDragDistanceY() {
                return dy;
            }
        });
    }

    @Test
    public void tiltAndDragsChangeLanes() throws Exception {
        tryAndAnswerSound(102);
        core.pointerPressed(40, 224);
        GameWorld race = (GameWorld) waitForScreen(GameWorld.class);
        while (!((Boolean) field(race, "loaded")).booleanValue()) {
            Thread.sleep(50);
        }
        // The race starts in lane 2.
        assertEquals(2, laneAfter(race, 2));

        // range -20..20: past 0.3 of it to a side moves one lane, once until the tilt changes
        tilt("10 0 9.8");
        assertEquals(3, laneAfter(race, 3));
        // 12 is still to the same side, so there is no second move. -10 then moves back one lane.
        tilt("12 0 9.8");
        tilt("-10 0 9.8");
        assertEquals(2, laneAfter(race, 2));

        // drags longer than 10 along their main axis
        drag(30, 5);
        assertEquals(3, laneAfter(race, 3));
        // -8 is under 10 and is ignored. (20, -40) runs mainly along y and moves no lane. (-25,
        // 10) moves one lane left.
        drag(-8, 0);
        drag(20, -40);
        drag(-25, 10);
        assertEquals(2, laneAfter(race, 2));
    }
}

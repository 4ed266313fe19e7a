/*
 * Reads the device accelerometer through the mobile sensor API and passes each sample on to
 * GameMIDlet.instance. start() launches a thread whose run() opens the first sensor found for
 * acceleration and registers this object as its data listener. The platform then calls
 * dataReceived, which copies the three axis values and the first measurement range of channel 0
 * into fields before forwarding them. If the sensor cannot be found or opened, a blocking error
 * alert is shown; stop() closes the connection.
 */
package unnamed;

import com.renderedideas.game.GameMIDlet;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public class AccelerometerSensor extends SensorBase implements Runnable, DataListener {

    /**
     * Null until run() opens the sensor; stop() uses it as is.
     */
    private SensorConnection accelerometer;

    private double accelX;

    private double accelY;

    private double accelZ;

    private double rangeMin;

    private double rangeMax;

    AccelerometerSensor() {
    }

    public void run() {
        try {
            accelerometer = openAccelerometer();
            if (accelerometer != null) {
                // Registers with a buffer size of one, so each callback carries one value per
                // channel.
                accelerometer.setDataListener(this, 1);
                accelX = 65D;
                return;
            }
            accelX = 66D;
        }
        catch (Exception e) {
            System.out.println("Error:39nd:" + e);
            // Any failure to find or open the sensor ends here; the alert never times out, and its
            // Close command goes to GameMIDlet.instance as command listener.
            Alert alert = new Alert("Error", "This game requires access to Accelerometer Sensor to work. Please restart this game and allow access to sensor.", null, AlertType.ERROR);
            Command command = new Command("Close", Command.OK, 1);
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(command);
            alert.setCommandListener(GameMIDlet.instance);
            GameMIDlet.instance.display.setCurrent(alert);
        }
    }

    /** Opens the sensor on a background thread. */
    public final void start() {
        new Thread(this).start();
    }

    /**
     * Takes the first sensor matching the acceleration quantity and turns security, I/O and
     * argument errors from opening it into IOException, so run() handles all of them the same way.
     */
    private static SensorConnection openAccelerometer() throws IOException {
        SensorInfo sensors[] = SensorManager.findSensors("acceleration", null);
        if (sensors.length > 0) {
            try {
                return (SensorConnection) Connector.open(sensors[0].getUrl());
            }
            catch (SecurityException e) {
                throw new IOException("could not open sensor");
            }
            catch (IOException e) {
                throw new IOException("could not open sensor");
            }
            catch (IllegalArgumentException e) {
                throw new IOException("could not open sensor");
            }
        }
        else {
            throw new IOException("acceleration sensor not found");
        }
    }

    public final void stop() {
        try {
            // If run() never set the connection, this call throws and the exception is only
            // logged.
            accelerometer.close();
        }
        catch (Exception e) {
            System.out.println("error closing sensor:" + e);
        }
    }

    public void dataReceived(SensorConnection sensor, Data data[], boolean isDataLost) {
        // Reads channels 0, 1 and 2 as x, y and z, so at least three Data entries are expected;
        // type 1 is a double channel and type 2 an int channel.
        if (data[0].getChannelInfo().getDataType() == 1) {
            accelX = data[0].getDoubleValues()[0];
            accelY = data[1].getDoubleValues()[0];
            accelZ = data[2].getDoubleValues()[0];
            // The range of channel 0 stands for all three axes.
            rangeMin = data[0].getChannelInfo().getMeasurementRanges()[0].getSmallestValue();
            rangeMax = data[0].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
        }
        else if (data[0].getChannelInfo().getDataType() == 2) {
            accelX = data[0].getIntValues()[0];
            accelY = data[1].getIntValues()[0];
            accelZ = data[2].getIntValues()[0];
            rangeMin = data[0].getChannelInfo().getMeasurementRanges()[0].getSmallestValue();
            rangeMax = data[0].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
        }
        // Runs on every callback; for any other data type the previous values are sent again.
        GameMIDlet.instance.dataReceived(accelX, accelY, accelZ, rangeMin, rangeMax);
    }
}

// Stand-in for the sensor API (JSR 256): receives a sensor's readings.
package javax.microedition.sensor;

public interface DataListener {
    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}

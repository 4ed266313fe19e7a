// Stand-in for the sensor API (JSR 256): what is known about a sensor.
package javax.microedition.sensor;

public interface SensorInfo {
    String getUrl();
}

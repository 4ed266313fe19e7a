// Stand-in for the sensor API (JSR 256): what is known about a channel (data type 1 double, 2 int).
package javax.microedition.sensor;

public interface ChannelInfo {
    int getDataType();

    MeasurementRange[] getMeasurementRanges();
}

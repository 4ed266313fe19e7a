// Stand-in for the sensor API (JSR 256): the readings of one channel.
package javax.microedition.sensor;

public interface Data {
    ChannelInfo getChannelInfo();

    double[] getDoubleValues();

    int[] getIntValues();
}

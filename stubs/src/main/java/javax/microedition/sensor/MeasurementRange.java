// Stand-in for the sensor API (JSR 256): the range a channel measures.
package javax.microedition.sensor;

public class MeasurementRange {
    private final double smallest;
    private final double largest;

    /**
     * Resolution is dropped here; JSR 256 keeps it for getResolution.
     */
    public MeasurementRange(double smallest, double largest, double resolution) {
        this.smallest = smallest;
        this.largest = largest;
    }

    public double getSmallestValue() {
        return smallest;
    }

    public double getLargestValue() {
        return largest;
    }
}

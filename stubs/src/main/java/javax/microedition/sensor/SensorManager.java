// Stand-in for the sensor API (JSR 256) on this machine: one acceleration sensor at sensor:acceleration.
package javax.microedition.sensor;

public final class SensorManager {
    private SensorManager() {
    }

    /**
     * contextType is ignored here; JSR 256 filters sensors by it.
     */
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        if (quantity != null && !quantity.equals("acceleration")) {
            return new SensorInfo[0];
        }
        SensorInfo info = new SensorInfo() {
            public String getUrl() {
                return "sensor:acceleration";
            }
        };
        return new SensorInfo[] {info};
    }
}

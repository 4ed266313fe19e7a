package unnamed;

public abstract class SensorBase {
    public abstract void start();

    public abstract void stop();

    // Fails unless the sensor API is present; otherwise loads the implementation class by name.
    public static SensorBase create() throws ClassNotFoundException {
        try {
            // This lookup only checks that the sensor API exists, and its result is overwritten
            // next.
            Class sensorClass = Class.forName("javax.microedition.sensor.SensorManager");
            sensorClass = Class.forName("unnamed.AccelerometerSensor");
            return (SensorBase)sensorClass.newInstance();
        }
        catch (Exception e) {
            // A failed lookup, cast or instantiation all surface as the same exception.
            throw new ClassNotFoundException("No API");
        }
    }
}

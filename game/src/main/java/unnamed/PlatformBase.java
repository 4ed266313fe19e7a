/*
 * createPlatform checks by reflection that a device-control class exists, then instantiates class
 * "ak" as the PlatformBase. Any failure there, including a failed cast, surfaces as
 * ClassNotFoundException("No API").
 */
package unnamed;

public abstract class PlatformBase {
    public abstract void start();
    public abstract void stop();

    public static PlatformBase createPlatform() throws ClassNotFoundException {
        try {
            Class.forName("com.nokia.mid.ui.DeviceControl");
            return (PlatformBase) Class.forName("ak").newInstance();
        } catch (Exception ex) {
            throw new ClassNotFoundException("No API");
        }
    }
}

package unnamed;

/**
 * Entry point for in-app purchase support, picked at run time so devices without it still load the
 * game.
 */
public abstract class IapProvider {

    public abstract void showCoinStore();

    public abstract void buyFullVersion();

    /**
     * Instantiates a concrete IapProvider.
     *
     * @return a concrete IapProvider
     * @throws ClassNotFoundException if no IAP implementation is available
     */
    public static IapProvider createInstance() throws ClassNotFoundException {
        try {
            // Fails if the content handler API is missing
            Class.forName("javax.microedition.content.RequestListener");
            // Loaded by name so this class has no link-time dependency on the implementation; a
            // missing class, or any failure making one, becomes ClassNotFoundException.
            Class iapClass = Class.forName("unnamed.TrialStoreScreen");
            return (IapProvider) iapClass.newInstance();
        }
        catch (Exception e) {
            throw new ClassNotFoundException("No IAP");
        }
    }
}

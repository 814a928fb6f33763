package solmenia.app.photovault.helper;

public class NDKNativeKeyHelper {
    public static NDKNativeKeyHelper instance;

    public synchronized static NDKNativeKeyHelper getInstance() {
        if (instance == null) {
            instance = new NDKNativeKeyHelper();
        }
        return instance;
    }

    static {
        // Runs once when the class is first used; the native methods below fail with
        // UnsatisfiedLinkError unless the "keys" library has been loaded first.
        System.loadLibrary("keys");
    }

    public String upgradedKey() {
        return getNativeUpgradedKey();
    }

    public String upgradedValue() {
        return getNativeUpgradedValue();
    }

    public String licenseKeyPurchase() {
        return getNativeLicenseKeyPurchase();
    }

    // A native method that is implemented by the 'keys' native library,
    // which is packaged with this application.
    private native String getNativeLicenseKeyPurchase();

    private native String getNativeUpgradedKey();

    private native String getNativeUpgradedValue();

}

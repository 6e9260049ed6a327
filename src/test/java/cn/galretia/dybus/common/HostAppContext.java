package cn.galretia.dybus.common;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's Application as Robolectric hosts it. Robolectric calls onTerminate() after every test,
 * which a device never does; AppContext's onTerminate() ends the process (System.exit), which would
 * end the test JVM. Here it ends no process; everything else is AppContext's own.
 */
public class HostAppContext extends AppContext {
    @Override
    public void onTerminate() {
        // A server reply still on its way when a test ends is posted to the main looper; it is let
        // in here, while the test's screens are still hosted, not in the next test's setup.
        for (int round = 0; round < 8; round++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(getMainLooper()).idle();
        }
    }
}

package cn.galretia.dybus.common;

/**
 * The app's Application as Robolectric hosts it. Robolectric calls onTerminate() after every test,
 * which a device never does; AppContext's onTerminate() ends the process (System.exit), which would
 * end the test JVM. Here it ends no process; everything else is AppContext's own.
 */
public class HostAppContext extends AppContext {
    @Override
    public void onTerminate() {
    }
}

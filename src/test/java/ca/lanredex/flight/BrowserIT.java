/*
 * Starts the suite with properties from the built JAD and reads MIDlet-Name through the engine's
 * property lookup. It then launches two URIs through FlBrowser and sees each launch as an emulator
 * message.
 */
package ca.lanredex.flight;

import static ca.lanredex.flight.StaticHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** Job 12 with the suite's JAD: its properties, and the browser launched now and on exit. */
public class BrowserIT {
    @Test
    public void jadPropertiesAreReadAndEnableTheBrowserNowAndOnExit() throws Exception {
        List<java.lang.String> requests = new Vector<>();
        // Each launch is observed through the emulator's message listener, which records the
        // message text.
        Message.addListener((level, title, text, error) -> requests.add(text));
        Suite.start("--propertiesjad", "target/flight.jad");
        // Engine strings are made from NUL-terminated bytes. In this package, String is the
        // package's own type, so the list above spells out java.lang.String.
        String name = ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_GetPropertyValue_String(new String("MIDlet-Name\0".getBytes()));
        // The first six characters of the name are converted back to a Java string.
        assertEquals("Flight", ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateJavaString_Stringii(name, 0, 6));

        Highlander browser = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_FlBrowser_GetInstance_();
        assertTrue(ca_lanredex_flight_Highlander_ca_lanredex_flight_FlBrowser_LaunchURI_Stringb_StringbFlBrowserImp(new String("http://localhost/now\0".getBytes()), false, browser));
        Suite.await(() -> requests.size() == 1);
        // The second launch passes true, which must also set the MIDlet's flag to open the browser
        // on exit.
        assertTrue(ca_lanredex_flight_Highlander_ca_lanredex_flight_FlBrowser_LaunchURI_Stringb_StringbFlBrowserImp(new String("http://localhost/exit\0".getBytes()), true, browser));
        Suite.await(() -> requests.size() == 2);
        assertTrue(requests.get(0).endsWith("http://localhost/now") && requests.get(1).endsWith("http://localhost/exit"));
        assertTrue(StaticHost.bejeweled_instance.mLaunchBrowserOnExit);
    }
}

package dk.velberel.nememployee.api;

import java.net.URI;

/**
 * The one setting per host that the code names: the system property "host.<host name>" (for
 * example "host.api.service.example") replaces the scheme and host of a URL on that host, keeping
 * its path. Without the property the given URL stays as it is.
 */
public class Hosts {

    public static String resolve(String givenUrl) {
        URI uri = URI.create(givenUrl);
        String target = System.getProperty("host." + uri.getHost());
        if (target == null) {
            return givenUrl;
        }
        return target + givenUrl.substring((uri.getScheme() + "://" + uri.getRawAuthority()).length());
    }
}

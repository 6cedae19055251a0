package com.sysalor.license.keys;

import com.sysalor.license.InvalidLicenseException;
import com.sysalor.license.License;
import com.sysalor.license.LicenseConstants;
import com.sysalor.license.LicenseException;
import com.sysalor.license.LicenseFileNotFoundException;
import com.sysalor.license.LicenseRetrievalException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Retrieves License information from the file on the classpath
 * 
 */
class LicenseLoader {

    private String resourceName;
    private static LicenseLoader instance;

    private LicenseLoader() {
        this(LicenseConstants.LICENSE_FILE);
    }

    private LicenseLoader(String resourceName) {
        this.resourceName = resourceName;
    }

    static LicenseLoader getInstance() {
        if (instance == null)
            instance = new LicenseLoader();

        return instance;
    }

    /*************************************************************************
     * Load takes care of retrieving the license information from the file and
     * building up a License object reflecting the information found in the
     * file. If a suitable license file is not found in the classpath, an
     * exception is thrown.
     */
    License load() throws LicenseException {
        Properties props = new Properties();

        URL resource = getClass().getResource("/" + resourceName);

        if (resource == null) {
            throw new LicenseFileNotFoundException();
        }

        try {
            InputStream in = resource.openStream();
            props.load(in);
            in.close();
            String key = props.getProperty(LicenseConstants.KEY_PROPERTY);
            if (key == null)
                throw new InvalidLicenseException();
            return LicenseVerifier.parseLicense(key);
        } catch (IOException e) {
            throw new LicenseFileNotFoundException();
        } catch (LicenseException e) {
            throw e;
        } catch (Throwable t) {
            throw new LicenseRetrievalException();
        }
    }

}

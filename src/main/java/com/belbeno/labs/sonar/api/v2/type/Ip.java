/*
 * Copies twelve string fields out of a processed Sonar data map at construction, each read from a
 * flat key with the "ip." prefix, and serves them through plain getters.
 */
package com.belbeno.labs.sonar.api.v2.type;

import java.util.Map;

/**
 * A representation of processed Ip data from Sonar.
 *
 */
public class Ip {
    private Map<String, Object> data;
    /**
     * Fixed after construction: each value is read from the map once, so later changes to the map
     * are not reflected here.
     */
    private String areaCode, city, countryCode3, countryCode, countryName, dmaCode, latitude, longitude, org,
                postalCode, region, regionName;

    /**
     * The map must be non-null or the first get throws NullPointerException. A missing key leaves
     * its field null, while a value of another type, such as a Double that Gson makes from a JSON
     * number, fails the cast here with ClassCastException rather than in a getter.
     */
    public Ip(Map<String, Object> data) {
        this.data = data;
        this.areaCode = (String) data.get("ip.area_code");
        this.city = (String) data.get("ip.city");
        this.countryCode3 = (String) data.get("ip.country_code3");
        this.countryCode = (String) data.get("ip.country_code");
        this.countryName = (String) data.get("ip.country_name");
        this.dmaCode = (String) data.get("ip.dma_code");
        this.latitude = (String) data.get("ip.latitude");
        this.longitude = (String) data.get("ip.longitude");
        this.org = (String) data.get("ip.org");
        this.postalCode = (String) data.get("ip.postal_code");
        this.region = (String) data.get("ip.region");
        this.regionName = (String) data.get("ip.region_name");
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode3() {
        return countryCode3;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDmaCode() {
        return dmaCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOrg() {
        return org;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getRegion() {
        return region;
    }

    public String getRegionName() {
        return regionName;
    }
}

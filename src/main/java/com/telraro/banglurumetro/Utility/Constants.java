package com.telraro.banglurumetro.Utility;

/**
 * Names of the shared preferences file and of the keys that remember each screen's last search.
 */
public final class Constants {
    public static final String PREFS_NAME = "prefs";

    public static final String METRO_SRC = "metro_src";
    public static final String METRO_DST = "metro_dst";
    public static final String METRO_FARE_SRC = "metro_fare_src";
    public static final String METRO_FARE_DST = "metro_fare_dst";
    public static final String BUS_SRC = "bus_src";
    public static final String BUS_DST = "bus_dst";
    public static final String BUS_HOW = "bus_how";
    public static final String BUS_ROUTE_NUMBER = "bus_route_number";
    public static final String EXP_TRAINS_SRC = "src";
    public static final String EXP_TRAINS_DST = "dst";
}

/*
 * Integer codes that identify device kinds, grouped by range: appliances use small numbers,
 * sensors sit in the 101–112 block, sub-types start at 100000, and unknown is 8000000. The two
 * static predicates classify a raw code by range alone rather than by listing the constants, so a
 * new code is classified by where its number falls. Some names share the same value, so comparing
 * against either gives the same result.
 */
package com.garrafen.jdsmart.common.entity;

public class JdSmartDeviceType {
    public final static int DEVICE_TYPE_UNKNOWN = 8000000;
    public final static int DEVICE_TYPE_LAMP = 1;
    public final static int DEVICE_TYPE_CURTAINS = 2;
    public final static int DEVICE_TYPE_SOCKECT = 3;
    public final static int DEVICE_TYPE_SPEAKER = 4;
    public final static int DEVICE_TYPE_AIRCONDITION = 5;
    public final static int DEVICE_TYPE_AIRPURIFIER = 6;
    public final static int DEVICE_TYPE_DIMMER = 7;
    /**
     * This second dimmer code lies outside the order of the rest, so code that checks for a dimmer
     * must test both 7 and 34.
     */
    public final static int DEVICE_TYPE_DIMMER_2 = 34;
    public final static int DEVICE_TYPE_WINDOW_CONTROLER = 8;
    public final static int DEVICE_TYPE_HEATER = 9;
    public final static int DEVICE_TYPE_IR_REPEATER = 10;
    public final static int DEVICE_TYPE_TV = 11;
    public final static int DEVICE_TYPE_STB = 12;
    public final static int DEVICE_TYPE_SELF_DEFINE_IR = 13;
    public final static int DEVICE_TYPE_DOOR = 14;
    public final static int DEVICE_TYPE_BED = 15;
    /**
     * The numbers are not in declaration order (desk is 16, chair is 17), and 20 and 32 are not
     * assigned in this list.
     */
    public final static int DEVICE_TYPE_CHAIR = 17;
    public final static int DEVICE_TYPE_DESK = 16;
    public final static int DEVICE_TYPE_WATER_HEATER = 18;
    public final static int DEVICE_TYPE_CAMERA = 19;
    public final static int DEVICE_TYPE_PROJECT = 21;
    public final static int DEVICE_TYPE_PULL_FAN = 22;
    public final static int DEVICE_TYPE_CURTAINS_NO_POSITION = 23;
    public final static int DEVICE_TYPE_SCENE = 24;
    public final static int DEVICE_TYPE_FAN = 25;
    public final static int DEVICE_TYPE_MACHINE_ARM = 26;
    public final static int DEVICE_TYPE_SWITCH = 27;
    public final static int DEVICE_TYPE_FRESH_AIR = 28;
    public final static int DEVICE_TYPE_FLOOR_HEATING = 29;
    public final static int DEVICE_TYPE_CLOTHES_HANGER = 30;
    public final static int DEVICE_TYPE_SWEEPER_MACHINE = 31;
    public final static int DEVICE_TYPE_CAT_CAMERA = 33;

    public final static int DEVICE_TYPE_TEMPERATURE_SENSOR = 101;
    public final static int DEVICE_TYPE_SOS_SENSOR = 102;
    public final static int DEVICE_TYPE_INFRARED_SENSOR = 103;
    public final static int DEVICE_TYPE_MAGNETIC_WINDOW = 104;
    public final static int DEVICE_TYPE_FLAMMABLE_GAS = 105;
    public final static int DEVICE_TYPE_HUMIDITY_SENSOR = 106;
    public final static int DEVICE_TYPE_TEMP_HUMIDITY_SENSOR = 107;
    public final static int DEVICE_TYPE_CO2_SENSOR = 108;
    public final static int DEVICE_TYPE_SMOKER_SENSOR = 109;
    public final static int DEVICE_TYPE_CO_SENSOR = 110;
    public final static int DEVICE_TYPE_WATER_SENSOR = 111;
    public final static int DEVICE_TYPE_AIR_PM_25_SENSOR = 112;
    
    /**
     * These short names repeat the values of the matching DEVICE_TYPE_ constants, so DIMMER ==
     * DEVICE_TYPE_DIMMER and SOS_SENSOR == DEVICE_TYPE_SOS_SENSOR.
     */
    public final static int DIMMER = 7;
    public final static int TEMPERATURE_SENSOR = 101;
    public final static int SOS_SENSOR = 102;
    public final static int INFRARED_SENSOR = 103;
    public final static int MAGNETIC_WINDOW = 104;
    public final static int FLAMMABLE_GAS = 105;
    public final static int HUMIDITY_SENSOR = 106;


    public final static int DEVICE_SUB_TYPE_IR = 100000;
    public final static int DEVICE_SUB_TYPE_CONTROL_BOX = 100001;
    public final static int DEVICE_SUB_LAMP_TYPE_COLOR_RGB = 100002;
    public final static int DEVICE_SUB_LAMP_TYPE_COLOR_CW = 100003;
    public final static int DEVICE_SUB_LAMP_TYPE_COLOR_RGBCW = 100004;
    public final static int DEVICE_SUB_LAMP_TYPE_COLOR_RGBCW_485 = 100005;

    /**
     * The range is inclusive on both ends, so only 100000 and 100001 pass; for example, 100002
     * returns false.
     */
    public static boolean isSubType(int type){
        return (type <= DEVICE_SUB_TYPE_CONTROL_BOX && type >= DEVICE_SUB_TYPE_IR);
    }

    private final static int DEVICE_TYPE_MAX_SENSOR_ID = 200;
    /**
     * The range is exclusive on both ends, so only 101 to 199 count as sensors: 112 returns true,
     * while 100, 200 and 8000000 return false.
     */
    public static boolean isSensorType(int type){
        return (type < DEVICE_TYPE_MAX_SENSOR_ID && type > 100);
    }
}

/*
 * Tracks air conditioner state (mode, temperature, fan, swing and light parts) and turns it into a
 * key name looked up in the loaded key map through getSrcCode. Each state-changing method updates
 * fields, then calls buildCommand, then returns the looked-up code. loadProfile must run first to
 * set keyCodes and version, and for version 3 it decides which parts appear. Power uses the fixed
 * keys "on" and "off".
 */
package melrinor.infrared.remote;

import java.util.Iterator;

public class AirConditionerInfrared extends InfraredRemoteBase {
	/**
	 * A prefix emptied by loadProfile stops the matching part from ever being updated, so it stays
	 * empty in commands.
	 */
	private String fanKeyPrefix = "s";
	private String swingKeyPrefix = "u";
	private String lightKeyPrefix = "l";

	private String fanKey = "";
	private String swingKey = "";
	private String lightKey = "";

	private int temperature = 26;
	private int fanSpeed = 1;
	private int swingState = 0;
	private int reserved = 0;

	public boolean powerState = false;
	
	private String mode = "r";

	/**
	 * Holds the last built key name. buildCommand sets it only for versions 1 and 3; otherwise the
	 * previous value stays.
	 */
	private String command = "";

	public boolean loadProfile(String fileName) 
	{
		// Profiles for this class are read from type folder 7.
		int aircondId = 7;
		boolean ret = loadRemote( aircondId, fileName );
		// For version 3, the first key in map order that contains "26" acts as a template. Each
		// prefix it lacks is cleared so that part stays empty in commands, and each prefix it has
		// starts at state 0. Prefixes and parts start again from their defaults on every load.
		if ( version == 3 )
		{
			fanKeyPrefix = "s";
			swingKeyPrefix = "u";
			lightKeyPrefix = "l";
			fanKey = swingKey = lightKey = "";
			Iterator<String>iter = keyCodes.keySet().iterator();
			while (iter.hasNext()) 
			{
				String k = iter.next();

				if( k.contains( "26" ) )
				{
					if( !k.contains( fanKeyPrefix ) )
					{
						fanKeyPrefix = "";
					}
					else
					{
						fanKey = fanKeyPrefix+ "0";
					}

					if( !k.contains( swingKeyPrefix ) )
					{
						swingKeyPrefix = "";
					}
					else
					{
						swingKey = swingKeyPrefix+ "0";
					}

					if( !k.contains( lightKeyPrefix ) )
					{
						lightKeyPrefix = "";
					}
					else
					{
						lightKey = lightKeyPrefix+ "0";
					}

					break;
				}
			}
		}

		return ret;
	}

	public int getVersion () 
	{
		return version;
	}

	public int getZip() {
		return zip;
	}
	
	public int getTemperature() {
		return temperature;
	}

	public String temperatureUp() 
	{
		// Temperature stays within 16..30. At a bound the step is skipped, but the command is
		// still rebuilt and returned.
		if ( temperature +1 <= 30 ) {
			++ temperature ;
		}
		buildCommand();
		return getSrcCode( command );
	}

	public String temperatureDown() 
	{
		if ( temperature -1 >= 16 ) {
			-- temperature ;
		}
		buildCommand();
		return getSrcCode( command );
	}

	public String powerOn() {
		return getSrcCode( "on" );
	}

	public String powerOff() {
		return getSrcCode( "off" );
	}
	
	public String togglePower() {
		// powerState flips even when the lookup finds no code.
		String command = powerState ? "off" : "on";
		powerState = !powerState;
		return getSrcCode( command );
	}

	public String applyMode( String mode ) {
		this.mode = mode;
		if( mode.equals( "w" ) || mode.equals( "d" ) )
		{
			// Modes "w" and "d" start the fan at 1, and all others start at 0.
			fanSpeed = 1;
		}
		else
		{
			fanSpeed = 0;
		}

		if( !fanKeyPrefix.equals( "" ) )
		{
			fanKey = fanKeyPrefix + fanSpeed;
		}

		buildCommand();
		return getSrcCode( command );
	}

	public String nextFanSpeed() 
	{
		// From 3 the speed goes to 4. Above 3 it wraps to 1 in mode "w" or to 0 otherwise, giving
		// 0,1,2,3,4,0 outside mode "w".
		if ( fanSpeed >3 )
		{
			if( mode.equals( "w" ) )
			{
				fanSpeed = 1;
			}
			else
			{
				fanSpeed = 0;
			}
		}
		else 
		{
			fanSpeed ++;
		}

		if( !fanKeyPrefix.equals( "" ) )
		{
			fanKey = fanKeyPrefix + fanSpeed;
		}
		
		buildCommand();
		return getSrcCode( command );
	}

	public String toggleSwing() {
		if ( swingState == 0 ) {
			swingState = 1;
		}
		else
		{
			swingState = 0;
		}

		if( !swingKeyPrefix.equals( "" ) )
		{
			swingKey = swingKeyPrefix + swingState;
		}

		buildCommand();
		return getSrcCode( command );
	}

	private void buildCommand() 
	{
		switch( version )
		{
		case 1:
			// Version 1 examples at 26 degrees: mode "w" gives "aw", "a" gives "ar26", and "r"
			// also gives "ar26".
			if ( mode.equals( "w" ) || mode.equals( "d" ) ) {
				command = "a" + mode;
			} else if( mode.equals( "a" ) ) {
				command = "ar" + temperature ;
			} else {
				command = "a" + mode + temperature ;
			}
			break;
		case 3:
			// Version 3 example: mode "r", fan "s1", swing "u0" and no light give
			// "r_s1_26_u0__p0". Modes "a" and "d" drop the temperature, e.g. "a_s1__u0__p0".
			if( mode.equals( "a" ) || mode.equals( "d" ) )
			{
				command = mode + "_" + fanKey +"__" + swingKey + "_" + lightKey +"_p"+ reserved ;
			}
			else
			{
				command = mode + "_" + fanKey +"_" + temperature + "_" + swingKey + "_" + lightKey +"_p"+ reserved ;
			}
		}
		return ;
	}
	
	public void setTemperature ( int temp )
	{
		// There is no range check here. setMode also leaves fanSpeed and fanKey unchanged, unlike
		// applyMode.
		temperature = temp ;
	}

	public int getFanSpeed() {
		return fanSpeed ;
	}
	
	public void setMode ( String mode ) {
		this.mode = mode;
	}
	
	public String currentCommand() {
		buildCommand();
		return getSrcCode( command );
	}
}

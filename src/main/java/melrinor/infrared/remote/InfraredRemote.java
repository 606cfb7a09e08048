package melrinor.infrared.remote;

public class InfraredRemote extends InfraredRemoteBase{		

	public boolean loadRemoteByName(String name, int deviceType) {
		// deviceType selects the profile folder that loadRemote reads from.
		return loadRemote(deviceType, name);
	}

	public String getKey(String key){
		return getSrcCode( key );
	}

	public int getZip() {
		return zip;
	}

	/** The key's code, as getKey gives it. */
	public String encode(String key){
		return getKey(key);
	}

	/** The code type the remote's keys are bound with: its zip. */
	public int getCodeType() {
		return getZip();
	}
}

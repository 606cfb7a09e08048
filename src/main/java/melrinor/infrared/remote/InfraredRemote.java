package melrinor.infrared.remote;

public class InfraredRemote extends InfraredRemoteBase{		

	public boolean loadRemoteByName(String name, int deviceType) {
		// deviceType selects the profile folder that loadRemote reads from.
		return loadRemote(deviceType, name);
	}

	public String getKey(String key){
		return getSrcCode2( key );
	}

	public int getZip() {
		return zip;
	}
}

/*
 * Loads a remote profile from the external file "intrared/<type>/<name>.intared". It parses the
 * outer RemoteControl, then parses its rcCommand into a map from key names to KeyCode, and keeps
 * version and zip. getSrcCode turns a key name built by a subclass into its source code.
 */
package melrinor.infrared.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;

import melrinor.base.FileUtil;
import melrinor.infrared.yaokansdk.ir.model.KeyCode;
import melrinor.infrared.yaokansdk.ir.model.RemoteControl;
import melrinor.logger.Logger;

public class InfraredRemoteBase {
	protected HashMap <String, KeyCode> keyCodes;
	protected int version = 1;
	protected int zip = 1;
	public String remoteData = "";
	
	protected boolean loadRemote(int type, String name) {
		boolean ret = false;

		String remoteJsonStr;
		try {
			remoteJsonStr = FileUtil.readExternalFile( "intrared/"+ type +"/",name + ".intared" );
			Logger.error("########name = "+name);
			Gson gson = new Gson();

			RemoteControl remoteControl = gson.fromJson(remoteJsonStr, new TypeToken<RemoteControl>() {}.getType());
			keyCodes = gson.fromJson(remoteControl.getRcCommand(), new TypeToken<HashMap<String,KeyCode>>() {}.getType());
			version = remoteControl.getVersion();
			zip = remoteControl.getZip();
			remoteData = remoteJsonStr;

		} catch(IOException e) {
			// On IOException, false is returned and the previous map, version, zip and remoteData
			// are kept.
			return ret;
		} catch(NullPointerException e) {
			// version and zip fall back to 1, and no key map is left, so the load fails.
			keyCodes = null;
			version = 1;
			zip = 1;
		}
		
		// Success means this load left a key map.
		ret = (keyCodes != null);
		
		return ret;
	}

	protected String getSrcCode(String key){
		String srcCode = null;
		try {
			Logger.warn("BaseInfrared Key = "+ key );
			// Returns null when the key is absent or no map is loaded.
			KeyCode keyCode = keyCodes.get(key);
			srcCode = keyCode.getSrcCode();
		} catch (NullPointerException e) {}
		
		return srcCode; 
	}
}

/*
 * Orders InfraredDeviceData ascending by id using id subtraction. Objects of other types fail the
 * cast.
 */
package melrinor.infrared.comparator;

import java.util.Comparator;

import melrinor.infrared.data.InfraredDeviceData;

public class DeviceDataComparator implements Comparator {
	@Override
	public int compare(Object o, Object o2) {
		return compareById( (InfraredDeviceData)o, (InfraredDeviceData) o2 );
	}

	public int compareById( InfraredDeviceData first, InfraredDeviceData second )
	{
		return first.getId() - second.getId();
	}

}

/*
 * Orders InfraredShortCutData ascending by id using id subtraction. Objects of other types fail
 * the cast.
 */
package melrinor.infrared.comparator;

import java.util.Comparator;

import melrinor.infrared.data.InfraredShortCutData;

public class ShortCutDataComparator implements Comparator {
	@Override
	public int compare(Object o, Object o2) {
		return compareById( (InfraredShortCutData)o, (InfraredShortCutData) o2 );
	}

	public int compareById( InfraredShortCutData first, InfraredShortCutData second )
	{
		return first.getId() - second.getId();
	}

}

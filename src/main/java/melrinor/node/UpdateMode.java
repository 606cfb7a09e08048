/*
 * Picks NodeManager.init's save timing: immediate or ten-second delay.
 */
package melrinor.node;

public enum UpdateMode 
{
	SynchronousData,
	UIThread,
	BackThread,
	StopAPP	
}

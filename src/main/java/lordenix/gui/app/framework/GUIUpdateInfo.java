package lordenix.gui.app.framework;

/**
 * Bit set with one bit per property constant, marking which GUIProperties fields changed.
 */
public class GUIUpdateInfo {	
	public static final int CURRENTACTION = 1;
	public static final int UNDOAVAILABLE = 2;
	public static final int REDOAVAILABLE = 3;
	public static final int MAKEUPVIEW = 4;
	public static final int UNIVERSECONTROLCOLOR = 5;
	public static final int UNIVERSECONTROLFILLMODE = 6;
	public static final int UNIVERSECONTROLMODE = 7;
	public static final int UNIVERSECONTROLSTROKEINTENSITY = 8;
	public static final int UNIVERSECONTROLSTROKESIZE = 9;
	public static final int UNIVERSECONTROLTOUCHEDCELL = 10;
	public static final int UNIVERSECONTROLZOOM = 11;
	public static final int SIMULATIONSPEED = 12;
	public static final int COUNTER = 13;
	public static final int SIMULATIONFILE = 14;
	public static final int RECENTSIMULATIONFILES = 15;
	public static final int UNIVERSEFILE = 16;
	public static final int RECENTUNIVERSEFILES = 17;
	public static final int SIMULATOR = 18;
	public static final int SIMULATION = 19;
	public static final int UNIVERSE = 20;
	public static final int CHARTMODEL = 21;
	
	/**
	 * Sizes propertyMap; a property at or above 32 times its length would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int MAX_PROPERTY_CONSTANT = CHARTMODEL;

	private int[] propertyMap;
	
	public GUIUpdateInfo() {
		// creates space for all supported properties

		propertyMap = new int[(int) Math.ceil((MAX_PROPERTY_CONSTANT+1) / 32.0)];
		for (int i=0; i<propertyMap.length; i++) {
			propertyMap[i] = 0;
		}
	}
	
	public GUIUpdateInfo(int property) {
		this();
		addProperty(property);
	}
	
	public void addAllProperties() {
		// '-1' sets all bits' values to 1

		for (int i=0; i<propertyMap.length; i++) {
			// -1 has all bits set in two's complement, so every property, including unused bits,
			// reads as changed.
			propertyMap[i] = -1;
		}
	}

	// adds a property to that instance
	public void addProperty(int property) {
		// For example, property 21 gives word 0 and mask 1<<21.
		int position = property / 32;
		int bit = 1 << (property % 32);

		propertyMap[position] = propertyMap[position] | bit;
	}
	
	public boolean propertyChanged(int property) {
		// bit's value tells us whether the property changed

		int position = property / 32;
		int bit = 1 << (property % 32);

		return (propertyMap[position] & bit) != 0;
	}
	
	// may be invoked with more than one properties as arguments
	// returns true if any of the given properties has been changed
	public boolean propertiesChanged(int[] properties) {
		for (int i=0; i<properties.length; i++) {
			if (propertyChanged(properties[i]) == true) {
				return true;
			}
		}
		
		return false;
	}
}

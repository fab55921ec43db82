package lordenix.gui.chart;

import lordenix.Chart;
import lordenix.Indicator;
import lordenix.Simulation;
import lordenix.sim.Simulator;

/**
 * ChartModel represents a set of charts belonging to a certain simulation. The
 * charts are implemented as arrays of long values. The class offers methods to
 * append new data to the charts and to reset it.
 */
public class ChartModel implements Cloneable {

	// maximal recordable values
	static final int RECORD_LIMIT = 10000;

	// the simulator currently used
	private Simulator simulator;

	// records for each chart
	ChartRecord[] chartRecords;

	// minimal value in chart
	private long minValue;

	// maximal value in chart
	private long maxValue;

	// the max possible value (width * height)
	private long maxPossibleValue;

	// count of recorded values
	private int recordedValues;

	/**
	 * Constructor.
	 */
	public ChartModel(Simulator simulator) {
		if (simulator == null)
			throw new NullPointerException();

		this.simulator = simulator;
		// Number of cells. Used as the y-axis fallback when no value spread exists.
		maxPossibleValue = simulator.getWidth() * simulator.getHeight();
		Simulation sim = simulator.getSimulation();
		Chart chart = sim.getChart();
		chartRecords = new ChartRecord[chart.getIndicatorCount()];
		for (int i = 0; i < chartRecords.length; i++) {
			Indicator indicator = chart.getIndicatorAt(i);
			int rgb = indicator.getColor();
			String typeName = sim.getCellTypeDefinition(indicator.getCellType())
					.getName();
			chartRecords[i] = new ChartRecord(rgb, typeName);
		}
		// min > max marks "no values yet". ChartControl relies on this to choose its fallback
		// axis.
		minValue = Long.MAX_VALUE;
		maxValue = Long.MIN_VALUE;
		recordedValues = 0;
	}
	
	/**
	 * Private constructor for cloning.
	 */
	private ChartModel() {
		
	}

	/**
	 * Overridden clone method.
	 */
	public synchronized Object clone() {
		// The simulator is shared, while every record is copied with its values.
		ChartModel model = new ChartModel();
		model.simulator = simulator;

		// clone records
		model.chartRecords = new ChartRecord[chartRecords.length];

		for (int i = 0; i < chartRecords.length; i++) {
			model.chartRecords[i] = (ChartRecord) chartRecords[i].clone();
		}
		model.minValue = minValue;
		model.maxValue = maxValue;
		model.maxPossibleValue = maxPossibleValue;
		model.recordedValues = recordedValues;
		
		return model;
	}

	/**
	 * Appends the current value of the indicators to the chart.
	 */
	public synchronized void updateCharts() {
		// Synchronized with ChartView.draw, which locks this model. At RECORD_LIMIT further calls
		// are ignored because the value arrays have fixed size.
		if (recordedValues >= RECORD_LIMIT)
			return;
		// Incremented first, so the new value goes to index recordedValues - 1. All records share
		// this index.
		recordedValues++;
		for (int i = 0; i < chartRecords.length; i++) {
			ChartRecord entry = chartRecords[i];
			if (entry == null)
				continue;

			// record and recalculate min and max
			long value = simulator.getIndicatorValue(i);
			entry.values[recordedValues - 1] = value;
			if (value > maxValue)
				maxValue = value;
			if (value < minValue)
				minValue = value;
		}
	}

	/**
	 * Resets the chart.
	 */
	public synchronized void reset() {
		// Only the count is reset. Old values stay in the arrays until overwritten.
		minValue = Long.MAX_VALUE;
		maxValue = Long.MIN_VALUE;
		recordedValues = 0;
	}
	
	/**
	 * Drops the given count of values from the end of the charts and
	 * recalculates min and max.
	 */
	public synchronized void reset(int toValues) {
		// Drops toValues steps from the end and rescans the rest for min and max. If nothing
		// remains, the sentinels stay.
		recordedValues -= toValues;
		minValue = Long.MAX_VALUE;
		maxValue = Long.MIN_VALUE;
		
		for (int i = 0; i < chartRecords.length; i++) {
			ChartRecord entry = chartRecords[i];
			
			for (int j = 0; j < recordedValues; j++) {
				
				if (entry.values[j] < minValue) {
					minValue = entry.values[j];
				}
				if (entry.values[j] > maxValue) {
					maxValue = entry.values[j];
				}
			}
		}
	}

	/**
	 * Returns the count of recorded values.
	 * @return The count of recorded values.
	 */
	public long getRecordedValues() {
		return recordedValues;
	}

	/**
	 * Returns the maximal value.
	 * @return the maximal value.
	 */
	public long getMaxValue() {
		return maxValue;
	}

	/**
	 * Returns the minimal value.
	 * @return The minimal value.
	 */
	public long getMinValue() {
		return minValue;
	}

	/**
	 * Returns the max possible value.
	 * @return The max possible value.
	 */
	public long getMaxPossibleValue() {
		return maxPossibleValue;
	}

	/**
	 * Returns the name of the simulation for which this model is.
	 * @return The name of the simulation for which this model is.
	 */
	public String getName() {
		String name = simulator.getSimulation().getName();
		return (name != null) ? name : "Unnamend Simulation";
	}

	/**
	 * Class for a chart record. Contains the values, a label and the color
	 * of a chart.
	 */
	class ChartRecord implements Cloneable {

		String label;

		int color;

		/**
		 * Every record allocates RECORD_LIMIT values up front, and clone copies all of them.
		 */
		long[] values = new long[ChartModel.RECORD_LIMIT];

		// constructor
		ChartRecord(int rgb, String label) {
			this.color = rgb;
			this.label = label;
		}
		
		// overridden clone method
		public Object clone() {
			ChartRecord rec = new ChartRecord(color, label);

			for (int i = 0; i < values.length; i++) {
				rec.values[i] = this.values[i];
			}
			return rec;
		}
	}
}

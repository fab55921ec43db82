package lordenix.sim;

/**
 * Cells are stored row by row, index y * width + x, and reads through getCellColorAt wrap around
 * the edges.
 */
public class Universe implements Cloneable {
	public static final int MIN_SIZE = 8;
	public static final int MAX_SIZE = 10000;

	protected int[] cellColors;

	protected int width;
	protected int height;

	public Universe(int width, int height, int[] cellColors) throws IllegalArgumentException {
		if (cellColors == null) {
			throw new NullPointerException();
		}

		// The bounds keep width * height at most 100,000,000, which fits in an int.
		if ((width < MIN_SIZE || width > MAX_SIZE || height < MIN_SIZE || height > MAX_SIZE) || (cellColors.length != width * height)) {
			throw new IllegalArgumentException();
		}

		// The caller's array is kept, not copied, so later writes by either side show through.
		this.cellColors = cellColors;

		this.width = width;
		this.height = height;
	}

	public Universe(int width, int height) throws IllegalArgumentException {
		if ((width < MIN_SIZE || width > MAX_SIZE || height < MIN_SIZE || height > MAX_SIZE)) {
			throw new IllegalArgumentException();
		}

		this.width = width;
		this.height = height;
		this.cellColors = new int[width * height];
	}

	@Override
	public Object clone() {
		// The new universe gets its own array, so changes to the clone never reach this one.
		Universe result = new Universe(this.width, this.height);

		for (int i = 0; i < this.cellColors.length; i++) {
			result.cellColors[i] = this.cellColors[i];
		}

		return result;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	/**
	 * This is the live array; writes change the universe directly.
	 */
	public int[] getCellColors() {
		return this.cellColors;
	}

	public int getCellColorAt(int x, int y) {
		if (x < 0) {
			// Java's % keeps the sign of the dividend, so the outer % is needed: width 8, x -9
			// gives 8 + (-1) = 7; x -8 gives 8 % 8 = 0.
			x = (this.width + x % width) % width;
		} else if (x >= width) {
			x = x % width;
		}

		if (y < 0) {
			y = (this.height + y % height) % height;
		} else if (y >= height) {
			y = y % height;
		}

		return this.cellColors[y * this.width + x];
	}

	/**
	 * Replace the whole universe by the contents of the specified universe
	 * if the size of the universes differ, the universe is filled from 0
	 * coords with the content of the other universe
	 * 
	 * @param other the universe to read the data from
	 */
	public void copy(Universe other) throws IllegalArgumentException {
		if (other == null) {
			throw new NullPointerException();
		}

		if (other.width != this.width || other.height != this.height) {
			// Sizes differ, so this delegates to the offset copy, which tiles the source from the
			// origin.
			copy(other, 0, 0);
		} else {
			int length = this.width * this.height;
			System.arraycopy(other.cellColors, 0, this.cellColors, 0, length);
		}
	}

	/**
	 * Replace the whole universe by the contents of the specified universe
	 * starting from the specified coordination. The way it works is that the
	 * receiving universe is "filled" from the origin by the source universe.
	 * Different sizes are handled so that an infinite projection of the source
	 * universe is projected to the receiving world.
	 * 
	 * The whole receiving universe is totally replaced by this operation.
	 * 
	 * @param other the universe to read the data from
	 * @param x the x coordinate to start from
	 * @param y the y coordinate to start from
	 * 
	 * @throws IllegalArgumentException
	 */
	public void copy(Universe other, int x, int y) throws IllegalArgumentException {
		if (other == null) {
			throw new NullPointerException();
		}

		// The start offset must lie inside the source.
		if (x < 0 || x >= other.width || y < 0 || y >= other.height) {
			throw new IllegalArgumentException();
		}

		for (int h = 0; h < this.height; h++) {
			for (int w = 0; w < this.width; w++) {
				// Wrapping repeats a smaller source across this universe: with source width 8 and
				// x 3, w 6 reads source column 1.
				int x2 = (w + x) % other.width;
				int y2 = (h + y) % other.height;
				this.cellColors[h * this.width + w] = other.cellColors[y2 * other.width + x2];
			}
		}
	}

	/**
	 * Swap the whole universes content. If the universes differ in size
	 * when calling this method, the method will throw an IllegalArgumentException
	 * 
	 * @param other the other universe
	 * @throws IllegalArgumentException
	 */
	public void swap(Universe other) throws IllegalArgumentException {
		if (other == null) {
			throw new NullPointerException();
		}

		if (other.width != this.width || other.height != this.height) {
			throw new IllegalArgumentException();
		} else {
			int length = this.width * this.height;

			// Contents are exchanged element by element; each object keeps its own array.
			for (int i = 0; i < length; i++) {
				int temp = this.cellColors[i];
				this.cellColors[i] = other.cellColors[i];
				other.cellColors[i] = temp;
			}
		}
	}

	/**
	 * Fill the whole universe with the specified color
	 * 
	 * @param color the color to fill the universe with
	 */
	public void fill(int color) {
		for (int i = 0; i < this.cellColors.length; i++) {
			this.cellColors[i] = color;
		}
	}

	public void replace(int oldColor, int newColor) {
		for (int i = 0; i < this.cellColors.length; i++) {
			if (this.cellColors[i] == oldColor) {
				this.cellColors[i] = newColor;
			}
		}
	}
}

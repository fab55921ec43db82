package lordenix.gui.app.framework;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Recent files, most recent first, holding at most CAPACITY entries.
 */
public class GUIFileList {
	public static final int CAPACITY = 10;   // capacity of file list
	
	private List files;   // the file list
	
	// instantiates an empty file list
	public GUIFileList() {
		files = new ArrayList();
	}
	
	// adds a file at the beginning of the file list
	public void addFile(File f) {
		// Matching uses File.equals, which compares path names rather than the files they denote.
		if (files.contains(f)) {
			// if the list already contains the file, it must be removed...
			files.remove(f);
		}

		// ...so that it can be added at the beginning
		files.add(0, f);
		
		// if the file list's size exceeds its maximum capacity, the last file is removed
		if (files.size() > CAPACITY) {
			// Each call adds one file, so at most one entry can be over capacity.
			files.remove(files.size()-1);
		}
	}
	
	// appends a file at the end of the file list, as long as the capacity is not reached
	void appendFile(File f) {
		// Keeps the given order; once the list is full, further files are dropped without notice.
		if (files.size() < CAPACITY) {
			files.add(f);
		}
	}
	
	// returns the size of file list
	public int size() {
		return files.size();
	}
	
	// returns the file at the given index
	public File getFile(int index) {
		return (File) files.get(index);
	}
}

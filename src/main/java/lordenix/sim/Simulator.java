/*
 * Runs a cellular automaton over a grid whose edges wrap and, when the compiled simulation has a
 * make-up, renders a convolution-filtered image of it. Each cell is an int in one of two info
 * maps, holding its cell type id in the low 16 bits plus two activity flags. simulate() reads the
 * current map, writes the other and swaps them, copying without evaluation any cell whose
 * neighbourhood held no active cell. Mutations are chosen by priority, probability and
 * neighbour-count conditions. Two maps of 4×4-cell clusters limit filtering to areas near
 * activity. Helpers share state through the t_ fields, so the set-up order in simulate() and
 * initUniverse() must hold.
 */
package lordenix.sim;

import lordenix.Simulation;

import java.util.Random;

//TODO introduce alive cell limit per cluster (pause CLUSTER_RESOLUTION/2 between to neighboring clusters?)

/**
 * {@link Simulation} & {@link Universe} optimized for prompt simulation.
 */
public class Simulator {

    //cell map mask
    private static final int CELLMASK_ACTIVE_CELL = 1 << 24;
    private static final int CELLMASK_ACTIVE_NEIGHBOUR = 1 << 25;
    /**
     * Bits 24 and 25 sit above the 16-bit cell type id kept in the low bits of each info map
     * entry, so id and flags share one int. A test against the combined mask tells whether the
     * cell itself or any of its eight neighbours was active.
     */
    private static final int CELLMASK_ACTIVE = CELLMASK_ACTIVE_CELL | CELLMASK_ACTIVE_NEIGHBOUR;
    //cluster map mask
    private static final byte CLUSTERMASK_ACTIVE_CLUSTER = 1;
    private static final byte CLUSTERMASK_ACTIVE_NEIGHBOUR = 1 << 1;
    /**
     * A cluster is filtered when either bit is set: bit 0 marks a cluster that held a cell turning
     * active, bit 1 a cluster bordering such a cluster.
     */
    private static final byte CLUSTERMASK_ACTIVE = CLUSTERMASK_ACTIVE_CLUSTER | CLUSTERMASK_ACTIVE_NEIGHBOUR;
    //cluster edge length in cells
    private static final int CLUSTER_RESOLUTION = 4;

    private Simulation simulation;
    private CompiledSimulation compiledSimulation;
    private Universe universe;
    private Universe filteredUniverse;
    private Universe filteredPhaseOneUniverse;
    private Universe filteredPhaseTwoUniverse;
    /**
     * Index 0 or 1 into infoMap and clusterMap, selecting the buffer read this tick; the other
     * buffer is written, and the roles swap at the end of simulate().
     */
    private int currentMap;

    private int width;
    private int height;
    /**
     * Two row-major buffers of width*height entries at index y*width+x, each entry holding a cell
     * type id and the two cell flags.
     */
    private int[][] infoMap;

    private int clusterMapWidth;
    private int clusterMapHeight;
    /**
     * Two row-major cluster buffers with one byte per cluster, double-buffered like infoMap.
     */
    private byte[][] clusterMap;

    //temporary working vars, avoid memory reallocation
    private int[] t_currentInfoMap;
    private int[] t_nextInfoMap;
    private byte[] t_currentClusterMap;
    private byte[] t_nextClusterMap;
    /**
     * Source and destination colour arrays of the filter phase currently running; filterPixel
     * reads the first and writes the second.
     */
    private int[] t_currentFilteredUniverse;
    private int[] t_nextFilteredUniverse;

    private int t_widthMax, t_heightMax;
    /**
     * Scratch state passed between helpers instead of parameters: applyGenome and filter set
     * coordinates, indices and buffers, then the per-cell helpers read them, so a helper is only
     * valid inside the loop that prepared it. t_widthMax and t_heightMax hold cell bounds in
     * applyGenome but cluster bounds in filter and markActiveNeighbourClusters.
     */
    private int t_x, t_y, t_xm1, t_ym1, t_xm2, t_ym2, t_xp1, t_yp1, t_xp2, t_yp2, t_cbx1, t_cbx2, t_cby1, t_cby2, t_cx, t_cy, t_cxm1, t_cym1, t_cxp1, t_cyp1, t_index;
    private int t_indexNorthWest, t_indexNorth, t_indexNorthEast, t_indexEast, t_indexSouthEast, t_indexSouth, t_indexSouthWest, t_indexWest;
    private CompiledCellType t_cellType;
    private CompiledMutation t_mutation;
    private int t_currentCellTypeID, t_priority;
    private CompiledMutation[] t_mutations;
    /**
     * Collects the mutations of one priority level that passed both their probability draw and
     * their conditions. The constructor sizes it to the longest level across all cell types, so
     * collecting cannot overflow.
     */
    private final CompiledMutation t_mutationSelector[];
    private int t_mutationCount, t_mutationIndex;
    private CompiledCondition t_contextCondition;
    /**
     * Neighbour cell type ids in the order NW, N, NE, E, SE, S, SW, W, the same order in which a
     * condition's scope array is indexed.
     */
    private final int t_contextCellTypes[] = new int[8];
    private CompiledCellType t_contextCellType;
    private int t_conditionIndex, t_contextIndex, t_implementationIndex, t_cellCount;
    private boolean t_contextRead;
    private int t_pixel;
    /**
     * Colours of the eight cells at distance one, clockwise from north-west in the same order as
     * t_contextCellTypes; the kernel weights them with r1.
     */
    private final int[] t_filterRadius1 = new int[8];
    /**
     * Colours of the sixteen cells at distance two, clockwise from the corner two up and two left.
     * Indices 0–4 run along the top row left to right, 5–7 down the right column, 8–12 along the
     * bottom row right to left, and 13–15 up the left column; the kernel weights them with r2.
     */
    private final int[] t_filterRadius2 = new int[16];
    private CompiledMakeUp.Kernel t_currentKernel;
    private float t_filterR, t_filterG, t_filterB;
    private int t_tempInt;
    private Random t_random = new Random();

    /**
     * Create a optimized representation of the given {@link Simulation} to simulate the given {@link Universe}.
     *
     * @param simulation the simulation to optimize
     * @param universe   the input universe
     * @throws IllegalArgumentException if simulation or universe is null
     */
    public Simulator(Simulation simulation, Universe universe) {
        // Both arguments are dereferenced right below, so null is rejected up front.
        if (simulation == null || universe == null) throw new IllegalArgumentException();

        this.simulation = simulation;
        // Every later lookup indexes compiledSimulation.cellTypes by the id stored in the low 16
        // bits of an info map entry.
        compiledSimulation = Compiler.compileSimulation(simulation);

        //determine maximum number of mutations per priority
        //(note: index 0 is reserved to represent unused reference - see implementation of cell type compiler)
        int maxMutations = 0;
        for (int c = 1; c < compiledSimulation.cellTypes.length; c++) {
            CompiledMutation[][] mutations = compiledSimulation.cellTypes[c].mutations;
            for (int p = 0; p < mutations.length; p++) {
                if (mutations[p].length > maxMutations) {
                    maxMutations = mutations[p].length;
                }
            }
        }
        // applyGenomeToCell stops after the first priority level that yields a match, so only one
        // level's matches are ever collected and the longest level bounds the selector. With no
        // mutations the array has length 0 and is never written, because nothing is ever selected.
        t_mutationSelector = new CompiledMutation[maxMutations];

        //optimize simulation
        width = universe.width;
        height = universe.height;
        // The first index is the buffer selector. Both buffers start zeroed, so every cell is
        // empty and unflagged until initUniverse fills the current one.
        infoMap = new int[2][width * height];
        // Together with the two phase buffers this forms the filter chain: make-up colours here,
        // phase-one output, then phase-two output.
        filteredUniverse = new Universe(width, height);
        filteredPhaseOneUniverse = new Universe(width, height);
        filteredPhaseTwoUniverse = new Universe(width, height);

        // Integer division: width 10 gives 2 clusters, covering columns 0–3 and 4–9. The trailing
        // cells fold into the last cluster, which filterClusterAtBorder and the clamp in
        // applyGenomeToCell both account for.
        clusterMapWidth = width / CLUSTER_RESOLUTION;
        clusterMapHeight = height / CLUSTER_RESOLUTION;
        clusterMap = new byte[2][clusterMapWidth * clusterMapHeight];

        initUniverse(universe);
    }

    /**
     * Loads cell types from the universe's colours into the current info map and rebuilds the
     * make-up image and the counters. It marks every cluster for filtering, so the first filter
     * pass covers the whole image.
     */
    private void initUniverse(Universe universe) {
        this.universe = universe;
        currentMap = 0;
        // The loop below recomputes the counters from zero, with one increment per cell of a known
        // type.
        resetChartCounters();
        int ym1, xm1, yp1, xp1, m1, c, color;
        CompiledCellType cellType;
        for (int y = 0; y < height; y++) {
            // Row indices wrap: row 0 takes height-1 as the row above, so the neighbour flags set
            // below reach across the top and bottom edges.
            ym1 = y > 0 ? y - 1 : height - 1;
            yp1 = y < height - 1 ? y + 1 : 0;
            for (int x = 0; x < width; x++) {
                xm1 = x > 0 ? x - 1 : width - 1;
                xp1 = x < width - 1 ? x + 1 : 0;
                m1 = y * width + x;
                // Only the 24 colour bits take part in the match. The masked value is also written
                // back to the universe, so any alpha byte is dropped.
                color = 0xffffff & universe.cellColors[m1];

                //TODO provide map from color to cell type for fast lookup
                cellType = null;
                // Linear search from index 1, since 0 is reserved; when two cell types share a
                // colour, the first one wins.
                for (int i = 1; i < compiledSimulation.cellTypes.length; i++) {
                    CompiledCellType ct = compiledSimulation.cellTypes[i];
                    if (ct.color == color) {
                        cellType = ct;
                        break;
                    }
                }

                if (cellType != null) {
                    c = 0xffff & cellType.id;
                    // Replaces the id and the cell's own flag but keeps any neighbour flag that an
                    // active cell processed earlier in this scan already set.
                    infoMap[currentMap][m1] = (infoMap[currentMap][m1] & CELLMASK_ACTIVE_NEIGHBOUR) | c;

                    if (cellType.active) {
                        infoMap[currentMap][m1] |= CELLMASK_ACTIVE_CELL;
                        // Flags all eight wrapped neighbours, so each of them is evaluated for
                        // mutations in the first tick even if its own type is inactive.
                        infoMap[currentMap][ym1 * width + xm1] |= CELLMASK_ACTIVE_NEIGHBOUR;
                        infoMap[currentMap][ym1 * width + x] |= CELLMASK_ACTIVE_NEIGHBOUR;
                        infoMap[currentMap][ym1 * width + xp1] |= CELLMASK_ACTIVE_NEIGHBOUR;
                        infoMap[currentMap][y * width + xp1] |= CELLMASK_ACTIVE_NEIGHBOUR;
                        infoMap[currentMap][yp1 * width + xp1] |= CELLMASK_ACTIVE_NEIGHBOUR;
                        infoMap[currentMap][yp1 * width + x] |= CELLMASK_ACTIVE_NEIGHBOUR;
                        infoMap[currentMap][yp1 * width + xm1] |= CELLMASK_ACTIVE_NEIGHBOUR;
                        infoMap[currentMap][y * width + xm1] |= CELLMASK_ACTIVE_NEIGHBOUR;
                    }
                    this.universe.cellColors[m1] = color;

                    //update image (no need to recolor in simulation loop)
                    if (compiledSimulation.makeUp != null) {
                        // Make-up colours are indexed by cell type id, not by colour.
                        filteredUniverse.cellColors[m1] = compiledSimulation.makeUp.colors[cellType.id];
                    }

                    cellType.counter++;
                } else {
                    infoMap[currentMap][m1] = 0;
                    this.universe.cellColors[m1] = color;
                    filteredUniverse.cellColors[m1] = color;
                }
            }
        }
        //activate all clusters
        for (m1 = 0; m1 < clusterMap[currentMap].length; m1++) {
            clusterMap[currentMap][m1] |= CLUSTERMASK_ACTIVE_CLUSTER;
        }
        // filter() needs only the current cluster buffer here. It reads filteredUniverse, which
        // the loop above just filled, so getMakeUpUniverse has a complete image before the first
        // tick.
        if (compiledSimulation.makeUp != null) {
            if (compiledSimulation.makeUp.kernelOne != null) {
                t_currentClusterMap = clusterMap[currentMap];
                filter();
            }
        }
    }

    /**
     * Rereads cell types from the universe's present colours. applyGenomeToCell writes every
     * mutation into universe.cellColors, so this restarts from the current state, not from the
     * initial one.
     */
    public void reinitialize() {
        initUniverse(universe);
    }

    /**
     * @return the original, unoptimized simulation
     */
    public Simulation getSimulation() {
        return simulation;
    }

    /**
     * @return the simulated universe
     */
    public Universe getUniverse() {
        return universe;
    }

    /**
     * @return the filtered universe, use this for rendering, may not be initialized before simulating a tick
     */
    public Universe getMakeUpUniverse() {
        // Returns the output of the last filter phase the make-up defines; without a filter the
        // make-up colours themselves, which are in filteredUniverse, and without a make-up the
        // simulated universe.
        if (compiledSimulation.makeUp != null) {
            if (compiledSimulation.makeUp.kernelTwo != null) {
                return filteredPhaseTwoUniverse;
            } else if (compiledSimulation.makeUp.kernelOne != null) {
                return filteredPhaseOneUniverse;
            }
            return filteredUniverse;
        }
        return universe;
    }

    /**
     * Width in number of cells.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Height in number of cells.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Return id of cell type at given cell position.
     * Positions are wrapped based on universe boundaries (width, height).
     *
     * @param x cell position in x
     * @param y cell position in y
     * @return the id {@link CellType#id} of the cell type or null
     */
    public String getCellTypeAt(int x, int y) {
        // floorMod keeps coordinates in range in both directions: with width 10, x -1 gives 9 and
        // x 10 gives 0.
        int index = Math.floorMod(y, height) * width + Math.floorMod(x, width);
        int id = 0xffff & infoMap[currentMap][index];
        // Id 0 marks an empty cell or a colour that matched no cell type.
        if (id != 0) return compiledSimulation.cellTypes[id].originalID;
        return null;
    }

    /**
     * Compute current value of indicator identified by index {@link CompiledIndicator#index}.
     *
     * @param indicatorIndex the indicator index
     * @return the indicators value, a non-negative number
     */
    public long getIndicatorValue(int indicatorIndex) {
        //TODO check time usage, replace with cell type map(?)
        int indicatorCell = compiledSimulation.indicators[indicatorIndex].cellType;
        // Sums the counter of the indicator's own cell type and the counters of every cell type
        // whose implementations list contains it. The counters are refilled by each simulate() or
        // initUniverse call, so the value describes the most recent state.
        long value = 0;
        for (int i = 1; i < compiledSimulation.cellTypes.length; i++) {
            CompiledCellType cellType = compiledSimulation.cellTypes[i];
            if (cellType.id != indicatorCell) {
                for (int z = 0; z < cellType.implementations.length; z++) {
                    if (cellType.implementations[z] == indicatorCell) {
                        value += cellType.counter;
                        // The break counts a type once even if its implementations list holds the
                        // indicator more than once.
                        break;
                    }
                }
            } else {
                value += cellType.counter;
            }
        }
        return value;
    }

    //reset counters used to compute charts
    private void resetChartCounters() {
        // Also zeroes each mutation's counter, which applyGenomeToCell raises once for every cell
        // that takes that mutation during a tick.
        for (int i = 1; i < compiledSimulation.cellTypes.length; i++) {
            CompiledCellType cellType = compiledSimulation.cellTypes[i];
            cellType.counter = 0;
            for (int p = 0; p < cellType.mutations.length; p++) {
                for (int m = 0; m < cellType.mutations[p].length; m++) {
                    cellType.mutations[p][m].counter = 0;
                }
            }
        }
    }

    /**
     * Simulate one time unit. Result may be accessed using {@link #getUniverse()}.
     */
    public void simulate() {
        // After the reset, the counters count the cell types written by this tick.
        resetChartCounters();
        // The t_ buffer references must be set before applyGenome, filter and
        // markActiveNeighbourClusters run, because those methods use them instead of parameters.
        int nextMap = currentMap == 0 ? 1 : 0;
        t_currentClusterMap = clusterMap[currentMap];
        t_nextClusterMap = clusterMap[nextMap];
        t_currentInfoMap = infoMap[currentMap];
        t_nextInfoMap = infoMap[nextMap];
        applyGenome();
        if (compiledSimulation.makeUp != null) {
            if (compiledSimulation.makeUp.kernelOne != null) {
                // filter() reads the cluster flags in the current buffer, which were marked during
                // the previous tick, together with the make-up colours that applyGenome has just
                // written.
                filter();
                // Runs after filtering because it zeroes the current cluster buffer for reuse as
                // next tick's write buffer, while spreading this tick's marks to neighbouring
                // clusters in the next buffer.
                markActiveNeighbourClusters();
            }
        }
        // Without a filter the cluster buffers are never cleared, but then nothing reads them
        // either.
        currentMap = nextMap;
    }

    /**
     * Visits every cell exactly once: first the interior with plain index arithmetic, then the
     * left and right columns of each interior row, then the full top and bottom rows with their
     * corners, where neighbour indices must wrap.
     */
    private void applyGenome() {
        t_heightMax = height - 1;
        t_widthMax = width - 1;
        // Cells in rows 1..height-2 and columns 1..width-2 have all eight neighbours inside the
        // array, so offsets of ±1 and ±width suffice.
        for (t_y = 1; t_y < t_heightMax; t_y++) {

            for (t_x = 1; t_x < t_widthMax; t_x++) {
                t_index = t_y * width + t_x;
                // The low 16 bits are the cell type id, and 0 means empty.
                t_currentCellTypeID = 0xffff & t_currentInfoMap[t_index];
                if (t_currentCellTypeID > 0) {
                    t_cellType = compiledSimulation.cellTypes[t_currentCellTypeID];

                    //make cell active in next universe if neighborhood is active in current
                    if ((t_currentInfoMap[t_index] & CELLMASK_ACTIVE) == 0) {
                        //transfer state from current to next universe
                        t_nextInfoMap[t_index] = (t_nextInfoMap[t_index] & CELLMASK_ACTIVE_NEIGHBOUR) | t_currentInfoMap[t_index];
                    } else {
                        // These offsets are valid only away from the border. applyGenomeToCell and
                        // testContextConditions read the eight fields set here.
                        t_indexNorth = t_index - width;
                        t_indexNorthWest = t_indexNorth - 1;
                        t_indexNorthEast = t_indexNorth + 1;
                        t_indexSouth = t_index + width;
                        t_indexSouthWest = t_indexSouth - 1;
                        t_indexSouthEast = t_indexSouth + 1;
                        t_indexWest = t_index - 1;
                        t_indexEast = t_index + 1;

                        applyGenomeToCell();
                    }

                    //update cell counters
                    t_cellType.counter++;
                } else {
                    //transfer state from current to next universe
                    t_nextInfoMap[t_index] = t_currentInfoMap[t_index];
                }
            }

            //process left border
            t_x = 0;
            // The interior loop skips columns 0 and width-1, so they are handled here with
            // wrapping.
            applyGenomeAtBorder();

            //process right border
            t_x = t_widthMax;
            applyGenomeAtBorder();
        }

        //process top border
        for (t_x = 0; t_x < width; t_x++) {
            // This loop runs over every column, so the four corner cells are handled here rather
            // than in the column passes, which start at row 1.
            t_y = 0;
            applyGenomeAtBorder();
            //process bottom border
            t_y = t_heightMax;
            applyGenomeAtBorder();
        }
    }

    /**
     * Makes the same decision as the interior path but with wrapped neighbour indices: with width
     * 10, a cell at x 0 has column 9 to its west.
     */
    private void applyGenomeAtBorder() {
        t_index = t_y * width + t_x;
        t_currentCellTypeID = 0xffff & t_currentInfoMap[t_index];
        if (t_currentCellTypeID > 0) {
            t_cellType = compiledSimulation.cellTypes[t_currentCellTypeID];

            //make cell active in next universe if neighborhood is active in current
            if ((t_currentInfoMap[t_index] & CELLMASK_ACTIVE) == 0) {
                //transfer state from current to next universe
                t_nextInfoMap[t_index] = (t_nextInfoMap[t_index] & CELLMASK_ACTIVE_NEIGHBOUR) | t_currentInfoMap[t_index];
            } else {
                // Wrapping lets neighbour flags and conditions see the opposite edge, so patterns
                // continue across the border.
                t_ym1 = t_y > 0 ? t_y - 1 : height - 1;
                t_yp1 = t_y < height - 1 ? t_y + 1 : 0;
                t_xm1 = t_x > 0 ? t_x - 1 : width - 1;
                t_xp1 = t_x < width - 1 ? t_x + 1 : 0;
                t_indexNorthWest = t_ym1 * width + t_xm1;
                t_indexNorth = t_ym1 * width + t_x;
                t_indexNorthEast = t_ym1 * width + t_xp1;
                t_indexEast = t_y * width + t_xp1;
                t_indexSouthEast = t_yp1 * width + t_xp1;
                t_indexSouth = t_yp1 * width + t_x;
                t_indexSouthWest = t_yp1 * width + t_xm1;
                t_indexWest = t_y * width + t_xm1;

                applyGenomeToCell();
            }

            //update cell counters
            t_cellType.counter++;
        } else {
            //transfer state from current to next universe
            t_nextInfoMap[t_index] = t_currentInfoMap[t_index];
        }
    }

    /**
     * Picks the cell's next type, writes it into the next buffers, and flags neighbours when that
     * type is active. It then clears the current entry's flags, because this buffer becomes the
     * write buffer next tick and writes there keep its neighbour bit.
     */
    private void applyGenomeToCell() {
        t_contextRead = false;
        t_mutationCount = 0;
        // Priority levels are tried in array order, and the loop ends after the first level where
        // any mutation passed, so matches at later levels are ignored.
        for (t_priority = 0; t_priority < t_cellType.mutations.length && t_mutationCount == 0; t_priority++) {
            t_mutations = t_cellType.mutations[t_priority];
            for (t_mutationIndex = 0; t_mutationIndex < t_mutations.length; t_mutationIndex++) {
                t_mutation = t_mutations[t_mutationIndex];
                // A probability of exactly 1 skips the random draw; otherwise nextDouble(), which
                // lies in [0,1), must not exceed it, so 0.25 passes about a quarter of the time.
                // Conditions are tested only for mutations that passed the draw.
                if (t_mutation.probability == 1 || t_random.nextDouble() <= t_mutation.probability) {
                    if (testContextConditions()) {
                        t_mutationSelector[t_mutationCount] = t_mutation;
                        t_mutationCount++;
                    }
                }
            }
        }
        //determine randomly next state
        if (t_mutationCount > 0) {
            if (t_mutationCount > 1) {
                // Picks uniformly among the matches: with 3 matches, a draw of 0.7 gives 2.1,
                // which truncates to index 2.
                t_mutationIndex = (int) (t_random.nextDouble() * t_mutationCount);
                t_mutation = t_mutationSelector[t_mutationIndex];
            } else {
                t_mutation = t_mutationSelector[0];
            }
            // From here on t_cellType is the chosen target, so the counter raised after this call
            // counts the new type. With no match it stays the current type and the cell is
            // rewritten unchanged.
            t_cellType = compiledSimulation.cellTypes[t_mutation.cellType];

            //update cell counters
            t_mutation.counter++;
        }
        //write universe and info map

        //set new cell id and active flag, keep neighbour flag
        t_tempInt = 0xffff & t_cellType.id;
        // Keeps only the neighbour flag already in the next buffer, which an active cell processed
        // earlier in this pass may have set, and replaces the id and the cell's own flag.
        if (t_cellType.active) t_tempInt |= CELLMASK_ACTIVE_CELL;
        t_nextInfoMap[t_index] = (t_nextInfoMap[t_index] & CELLMASK_ACTIVE_NEIGHBOUR) | t_tempInt;

        // The colour goes straight into the universe, so getUniverse() shows the new state as soon
        // as the pass writes it.
        universe.cellColors[t_index] = t_cellType.color;

        //update image (no need to recolor in simulation loop)
        if (compiledSimulation.makeUp != null) {
            filteredUniverse.cellColors[t_index] = compiledSimulation.makeUp.colors[t_cellType.id];
        }

        // Only an active result type flags its eight neighbours in the next buffer. A cell with no
        // active type among itself and its neighbours is copied without evaluation next tick.
        if (t_cellType.active) {
            t_nextInfoMap[t_indexNorth] |= CELLMASK_ACTIVE_NEIGHBOUR;
            t_nextInfoMap[t_indexSouth] |= CELLMASK_ACTIVE_NEIGHBOUR;
            t_nextInfoMap[t_indexNorthWest] |= CELLMASK_ACTIVE_NEIGHBOUR;
            t_nextInfoMap[t_indexWest] |= CELLMASK_ACTIVE_NEIGHBOUR;
            t_nextInfoMap[t_indexSouthWest] |= CELLMASK_ACTIVE_NEIGHBOUR;
            t_nextInfoMap[t_indexNorthEast] |= CELLMASK_ACTIVE_NEIGHBOUR;
            t_nextInfoMap[t_indexEast] |= CELLMASK_ACTIVE_NEIGHBOUR;
            t_nextInfoMap[t_indexSouthEast] |= CELLMASK_ACTIVE_NEIGHBOUR;

            if (compiledSimulation.makeUp != null) {
                // A cell in the trailing columns beyond the last full cluster is clamped into the
                // last cluster: width 10 and x 9 give cluster 2, which is clamped to 1.
                t_cx = t_x / CLUSTER_RESOLUTION;
                if (t_cx >= clusterMapWidth) t_cx = clusterMapWidth - 1;
                t_cy = t_y / CLUSTER_RESOLUTION;
                if (t_cy >= clusterMapHeight) t_cy = clusterMapHeight - 1;
                // Marks the cluster in the next buffer; markActiveNeighbourClusters spreads the
                // mark to neighbouring clusters later in the same tick.
                t_nextClusterMap[t_cy * clusterMapWidth + t_cx] |= CLUSTERMASK_ACTIVE_CLUSTER;
            }
        }

        //clear active flag
        t_currentInfoMap[t_index] &= ~CELLMASK_ACTIVE;
    }

    /**
     * Returns true when every condition of t_mutation holds, so a mutation with no conditions
     * always passes.
     */
    private boolean testContextConditions() {
        int conditionCount = t_mutation.conditions.length;
        if (conditionCount > 0) { //shortcut
            //cache neighborhood cell types for condition matching
            if (!t_contextRead) {
                t_contextCellTypes[0] = 0xffff & t_currentInfoMap[t_indexNorthWest];
                t_contextCellTypes[1] = 0xffff & t_currentInfoMap[t_indexNorth];
                t_contextCellTypes[2] = 0xffff & t_currentInfoMap[t_indexNorthEast];
                t_contextCellTypes[3] = 0xffff & t_currentInfoMap[t_indexEast];
                t_contextCellTypes[4] = 0xffff & t_currentInfoMap[t_indexSouthEast];
                t_contextCellTypes[5] = 0xffff & t_currentInfoMap[t_indexSouth];
                t_contextCellTypes[6] = 0xffff & t_currentInfoMap[t_indexSouthWest];
                t_contextCellTypes[7] = 0xffff & t_currentInfoMap[t_indexWest];
                t_contextRead = true;
            }

            for (t_conditionIndex = 0; t_conditionIndex < conditionCount; t_conditionIndex++) {
                t_contextCondition = t_mutation.conditions[t_conditionIndex];
                t_cellCount = 0;
                for (t_contextIndex = 0; t_contextIndex < 8; t_contextIndex++) {
                    //only count neighbours within the condition's scope
                    if (t_contextCondition.scope[t_contextIndex]) {
                        //if direct match of cell types don't test implementations
                        if (t_contextCellTypes[t_contextIndex] == t_contextCondition.cellType) {
                            t_cellCount++;
                        } else if (t_contextCellTypes[t_contextIndex] != 0) {
                            t_contextCellType = compiledSimulation.cellTypes[t_contextCellTypes[t_contextIndex]];
                            if (t_contextCellType.implementations.length != 0) {
                                //check if any implementation matches
                                for (t_implementationIndex = 0; t_implementationIndex < t_contextCellType.implementations.length; t_implementationIndex++) {
                                    // A neighbour also counts when its type lists the condition's
                                    // type among its implementations; the break keeps it from
                                    // being counted twice.
                                    if (t_contextCellType.implementations[t_implementationIndex] == t_contextCondition.cellType) {
                                        t_cellCount++;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                //cancel if any condition fails
                if (t_cellCount < t_contextCondition.min || t_cellCount > t_contextCondition.max) {
                    return false;
                }
            }
        }
        return true;
    }

    //filter active clusters with kernel one and, if present, kernel two
    private void filter() {
        // These bounds count clusters and overwrite the cell bounds that applyGenome left.
        t_widthMax = clusterMapWidth - 1;
        t_heightMax = clusterMapHeight - 1;
        //filter phase 1
        t_currentKernel = compiledSimulation.makeUp.kernelOne;
        // Each phase reads one buffer and writes another, so every pixel is filtered from
        // unfiltered neighbours whatever the visiting order.
        t_currentFilteredUniverse = filteredUniverse.cellColors;
        t_nextFilteredUniverse = filteredPhaseOneUniverse.cellColors;
        // Clusters follow the same interior-then-border split as applyGenome: inner clusters
        // cannot reach the image edge within radius 2, while border clusters wrap.
        for (t_cy = 1; t_cy < t_heightMax; t_cy++) {
            //filter clusters in between left and right border
            for (t_cx = 1; t_cx < t_widthMax; t_cx++) {
                // Clusters with neither flag are skipped and keep the output of an earlier filter
                // run.
                if ((t_currentClusterMap[t_cy * clusterMapWidth + t_cx] & CLUSTERMASK_ACTIVE) != 0) filterCluster();
            }
            //filter cluster at left border
            t_cx = 0;
            if ((t_currentClusterMap[t_cy * clusterMapWidth + t_cx] & CLUSTERMASK_ACTIVE) != 0) filterClusterAtBorder();
            //filter cluster at right border
            t_cx = t_widthMax;
            if ((t_currentClusterMap[t_cy * clusterMapWidth + t_cx] & CLUSTERMASK_ACTIVE) != 0) filterClusterAtBorder();
        }
        //filter clusters at top border
        for (t_cx = 0; t_cx < clusterMapWidth; t_cx++) {
            t_cy = 0;
            if ((t_currentClusterMap[t_cy * clusterMapWidth + t_cx] & CLUSTERMASK_ACTIVE) != 0) filterClusterAtBorder();
            //filter cluster at bottom border
            t_cy = t_heightMax;
            if ((t_currentClusterMap[t_cy * clusterMapWidth + t_cx] & CLUSTERMASK_ACTIVE) != 0) filterClusterAtBorder();
        }
        // Phase two filters phase one's output with kernel two, over the same set of flagged
        // clusters.
        if (compiledSimulation.makeUp.kernelTwo != null) {
            //filter phase 2
            t_currentKernel = compiledSimulation.makeUp.kernelTwo;
            t_currentFilteredUniverse = filteredPhaseOneUniverse.cellColors;
            t_nextFilteredUniverse = filteredPhaseTwoUniverse.cellColors;
            for (t_cy = 1; t_cy < t_heightMax; t_cy++) {
                //filter clusters in between left and right border
                for (t_cx = 1; t_cx < t_widthMax; t_cx++) {
                    if ((t_currentClusterMap[t_cy * clusterMapWidth + t_cx] & CLUSTERMASK_ACTIVE) != 0) filterCluster();
                }
                //filter cluster at left border
                t_cx = 0;
                if ((t_currentClusterMap[t_cy * clusterMapWidth + t_cx] & CLUSTERMASK_ACTIVE) != 0) filterClusterAtBorder();
                //filter cluster at right border
                t_cx = t_widthMax;
                if ((t_currentClusterMap[t_cy * clusterMapWidth + t_cx] & CLUSTERMASK_ACTIVE) != 0) filterClusterAtBorder();
            }
            //filter clusters at top border
            for (t_cx = 0; t_cx < clusterMapWidth; t_cx++) {
                t_cy = 0;
                if ((t_currentClusterMap[t_cy * clusterMapWidth + t_cx] & CLUSTERMASK_ACTIVE) != 0) filterClusterAtBorder();
                //filter cluster at bottom border
                t_cy = t_heightMax;
                if ((t_currentClusterMap[t_cy * clusterMapWidth + t_cx] & CLUSTERMASK_ACTIVE) != 0) filterClusterAtBorder();
            }
        }
    }

    //filter an inner cluster, no wrapping at universe borders needed
    private void filterCluster() {
        // An inner cluster spans exactly 4×4 cells, and each of its cells is at least 4 cells from
        // every edge; cluster 1, for example, starts at cell 4. The ±2 offsets below therefore
        // stay inside the array.
        t_cbx1 = t_cx * CLUSTER_RESOLUTION;
        t_cbx2 = t_cbx1 + CLUSTER_RESOLUTION;
        t_cby1 = t_cy * CLUSTER_RESOLUTION;
        t_cby2 = t_cby1 + CLUSTER_RESOLUTION;
        for (t_y = t_cby1; t_y < t_cby2; t_y++) {
            for (t_x = t_cbx1; t_x < t_cbx2; t_x++) {
                t_index = t_y * width + t_x;
                t_pixel = t_currentFilteredUniverse[t_index];
                //optimize me (including memory access)
                t_filterRadius1[3] = t_currentFilteredUniverse[t_index + 1];
                t_filterRadius1[7] = t_currentFilteredUniverse[t_index - 1];
                t_filterRadius2[6] = t_currentFilteredUniverse[t_index + 2];
                t_filterRadius2[14] = t_currentFilteredUniverse[t_index - 2];
                t_tempInt = t_index - width;
                t_filterRadius1[0] = t_currentFilteredUniverse[t_tempInt - 1];
                t_filterRadius1[1] = t_currentFilteredUniverse[t_tempInt];
                t_filterRadius1[2] = t_currentFilteredUniverse[t_tempInt + 1];
                t_filterRadius2[5] = t_currentFilteredUniverse[t_tempInt + 2];
                t_filterRadius2[15] = t_currentFilteredUniverse[t_tempInt - 2];
                t_tempInt = t_index + width;
                t_filterRadius1[4] = t_currentFilteredUniverse[t_tempInt + 1];
                t_filterRadius1[5] = t_currentFilteredUniverse[t_tempInt];
                t_filterRadius1[6] = t_currentFilteredUniverse[t_tempInt - 1];
                t_filterRadius2[7] = t_currentFilteredUniverse[t_tempInt + 2];
                t_filterRadius2[13] = t_currentFilteredUniverse[t_tempInt - 2];
                t_tempInt = t_index - 2 * width;
                t_filterRadius2[0] = t_currentFilteredUniverse[t_tempInt - 2];
                t_filterRadius2[1] = t_currentFilteredUniverse[t_tempInt - 1];
                t_filterRadius2[2] = t_currentFilteredUniverse[t_tempInt];
                t_filterRadius2[3] = t_currentFilteredUniverse[t_tempInt + 1];
                t_filterRadius2[4] = t_currentFilteredUniverse[t_tempInt + 2];
                t_tempInt = t_index + 2 * width;
                t_filterRadius2[8] = t_currentFilteredUniverse[t_tempInt + 2];
                t_filterRadius2[9] = t_currentFilteredUniverse[t_tempInt + 1];
                t_filterRadius2[10] = t_currentFilteredUniverse[t_tempInt];
                t_filterRadius2[11] = t_currentFilteredUniverse[t_tempInt - 1];
                t_filterRadius2[12] = t_currentFilteredUniverse[t_tempInt - 2];
                filterPixel();
            }
        }
    }

    private void filterClusterAtBorder() {
        t_cbx1 = t_cx * CLUSTER_RESOLUTION;
        // The last cluster column runs up to width and takes the trailing cells: width 10 gives
        // columns 4–9. The last cluster row likewise runs up to height.
        t_cbx2 = t_cx < clusterMapWidth - 1 ? t_cbx1 + CLUSTER_RESOLUTION : width;
        t_cby1 = t_cy * CLUSTER_RESOLUTION;
        t_cby2 = t_cy < clusterMapHeight - 1 ? t_cby1 + CLUSTER_RESOLUTION : height;
        for (t_y = t_cby1; t_y < t_cby2; t_y++) {
            // Rows wrap two steps: row 0 takes height-1 and height-2 above it, and row 1 takes 0
            // and height-1. Rows height-1 and height-2 wrap the same way below.
            if (t_y == 0) {
                t_ym1 = height - 1;
                t_ym2 = height - 2;
            } else if (t_y == 1) {
                t_ym1 = 0;
                t_ym2 = height - 1;
            } else {
                t_ym1 = t_y - 1;
                t_ym2 = t_y - 2;
            }
            if (t_y == height - 1) {
                t_yp1 = 0;
                t_yp2 = 1;
            } else if (t_y == height - 2) {
                t_yp1 = height - 1;
                t_yp2 = 0;
            } else {
                t_yp1 = t_y + 1;
                t_yp2 = t_y + 2;
            }
            for (t_x = t_cbx1; t_x < t_cbx2; t_x++) {
                // Columns wrap the same two-step way as rows: x 0 takes width-1 and width-2, and x
                // width-1 takes 0 and 1.
                if (t_x == 0) {
                    t_xm1 = width - 1;
                    t_xm2 = width - 2;
                } else if (t_x == 1) {
                    t_xm1 = 0;
                    t_xm2 = width - 1;
                } else {
                    t_xm1 = t_x - 1;
                    t_xm2 = t_x - 2;
                }
                if (t_x == width - 1) {
                    t_xp1 = 0;
                    t_xp2 = 1;
                } else if (t_x == width - 2) {
                    t_xp1 = width - 1;
                    t_xp2 = 0;
                } else {
                    t_xp1 = t_x + 1;
                    t_xp2 = t_x + 2;
                }
                t_index = t_y * width + t_x;
                t_pixel = t_currentFilteredUniverse[t_index];
                //optimize me (including memory access)
                t_filterRadius1[0] = t_currentFilteredUniverse[t_ym1 * width + t_xm1];
                t_filterRadius1[1] = t_currentFilteredUniverse[t_ym1 * width + t_x];
                t_filterRadius1[2] = t_currentFilteredUniverse[t_ym1 * width + t_xp1];
                t_filterRadius1[3] = t_currentFilteredUniverse[t_y * width + t_xp1];
                t_filterRadius1[4] = t_currentFilteredUniverse[t_yp1 * width + t_xp1];
                t_filterRadius1[5] = t_currentFilteredUniverse[t_yp1 * width + t_x];
                t_filterRadius1[6] = t_currentFilteredUniverse[t_yp1 * width + t_xm1];
                t_filterRadius1[7] = t_currentFilteredUniverse[t_y * width + t_xm1];
                t_filterRadius2[0] = t_currentFilteredUniverse[t_ym2 * width + t_xm2];
                t_filterRadius2[1] = t_currentFilteredUniverse[t_ym2 * width + t_xm1];
                t_filterRadius2[2] = t_currentFilteredUniverse[t_ym2 * width + t_x];
                t_filterRadius2[3] = t_currentFilteredUniverse[t_ym2 * width + t_xp1];
                t_filterRadius2[4] = t_currentFilteredUniverse[t_ym2 * width + t_xp2];
                t_filterRadius2[5] = t_currentFilteredUniverse[t_ym1 * width + t_xp2];
                t_filterRadius2[6] = t_currentFilteredUniverse[t_y * width + t_xp2];
                t_filterRadius2[7] = t_currentFilteredUniverse[t_yp1 * width + t_xp2];
                t_filterRadius2[8] = t_currentFilteredUniverse[t_yp2 * width + t_xp2];
                t_filterRadius2[9] = t_currentFilteredUniverse[t_yp2 * width + t_xp1];
                t_filterRadius2[10] = t_currentFilteredUniverse[t_yp2 * width + t_x];
                t_filterRadius2[11] = t_currentFilteredUniverse[t_yp2 * width + t_xm1];
                t_filterRadius2[12] = t_currentFilteredUniverse[t_yp2 * width + t_xm2];
                t_filterRadius2[13] = t_currentFilteredUniverse[t_yp1 * width + t_xm2];
                t_filterRadius2[14] = t_currentFilteredUniverse[t_y * width + t_xm2];
                t_filterRadius2[15] = t_currentFilteredUniverse[t_ym1 * width + t_xm2];
                filterPixel();
            }
        }
    }

    /**
     * Convolves each channel: the centre times source, plus the ring-one and ring-two colours
     * times their weights, divided by divider and clamped to 0–255. With source 1, every r1 weight
     * 1, every r2 weight 0 and divider 9, a red 255 pixel among black neighbours yields 255/9 =
     * 28.3, stored as 28.
     */
    private void filterPixel() {
        t_filterR = ((t_pixel & 0x00ff0000) >> 16) * t_currentKernel.source;
        t_filterG = ((t_pixel & 0x0000ff00) >> 8) * t_currentKernel.source;
        t_filterB = (t_pixel & 0x000000ff) * t_currentKernel.source;
        for (t_tempInt = 0; t_tempInt < 8; t_tempInt++) {
            t_filterR += ((t_filterRadius1[t_tempInt] & 0x00ff0000) >> 16) * t_currentKernel.r1[t_tempInt];
            t_filterG += ((t_filterRadius1[t_tempInt] & 0x0000ff00) >> 8) * t_currentKernel.r1[t_tempInt];
            t_filterB += (t_filterRadius1[t_tempInt] & 0x000000ff) * t_currentKernel.r1[t_tempInt];
        }
        for (t_tempInt = 0; t_tempInt < 16; t_tempInt++) {
            t_filterR += ((t_filterRadius2[t_tempInt] & 0x00ff0000) >> 16) * t_currentKernel.r2[t_tempInt];
            t_filterG += ((t_filterRadius2[t_tempInt] & 0x0000ff00) >> 8) * t_currentKernel.r2[t_tempInt];
            t_filterB += (t_filterRadius2[t_tempInt] & 0x000000ff) * t_currentKernel.r2[t_tempInt];
        }
        t_filterR /= t_currentKernel.divider;
        t_filterG /= t_currentKernel.divider;
        t_filterB /= t_currentKernel.divider;
        if (t_filterR > 255) t_filterR = 255;
        if (t_filterG > 255) t_filterG = 255;
        if (t_filterB > 255) t_filterB = 255;
        if (t_filterR < 0) t_filterR = 0;
        if (t_filterG < 0) t_filterG = 0;
        if (t_filterB < 0) t_filterB = 0;
        // Each float is cast to int before shifting, and the alpha byte ends up 0.
        t_nextFilteredUniverse[t_index] = (int) t_filterR << 16 | ((int) t_filterG << 8) | (int) t_filterB;
    }

    //mark neighbor clusters of clusters with changes
    private void markActiveNeighbourClusters() {
        // Works on the next cluster buffer, which applyGenomeToCell marked this tick, and zeroes
        // the current buffer as it goes.
        t_heightMax = clusterMapHeight - 1;
        t_widthMax = clusterMapWidth - 1;
        for (t_cy = 1; t_cy < t_heightMax; t_cy++) {
            for (t_cx = 1; t_cx < t_widthMax; t_cx++) {
                t_index = t_cy * clusterMapWidth + t_cx;
                if ((t_nextClusterMap[t_index] & CLUSTERMASK_ACTIVE_CLUSTER) != 0) {
                    t_indexNorth = t_index - clusterMapWidth;
                    t_indexSouth = t_index + clusterMapWidth;
                    t_indexWest = t_index - 1;
                    t_indexEast = t_index + 1;
                    // North and south are flagged unconditionally. The three clusters on one side
                    // are skipped when that side's cluster is itself active, since it is filtered
                    // anyway and flags its own north and south, which are this cluster's corner
                    // neighbours.
                    t_nextClusterMap[t_indexNorth] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
                    t_nextClusterMap[t_indexSouth] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
                    if ((t_nextClusterMap[t_indexWest] & CLUSTERMASK_ACTIVE_CLUSTER) == 0) {
                        t_indexNorthWest = t_indexNorth - 1;
                        t_indexSouthWest = t_indexSouth - 1;
                        t_nextClusterMap[t_indexNorthWest] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
                        t_nextClusterMap[t_indexWest] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
                        t_nextClusterMap[t_indexSouthWest] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
                    }
                    if ((t_nextClusterMap[t_indexEast] & CLUSTERMASK_ACTIVE_CLUSTER) == 0) {
                        t_indexNorthEast = t_indexNorth + 1;
                        t_indexSouthEast = t_indexSouth + 1;
                        t_nextClusterMap[t_indexNorthEast] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
                        t_nextClusterMap[t_indexEast] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
                        t_nextClusterMap[t_indexSouthEast] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
                    }
                }
                //clear clusterMapChanges
                t_currentClusterMap[t_index] = 0;
            }
            //process left border
            t_cx = 0;
            // Cluster columns 0 and clusterMapWidth-1 are handled with wrapping, so activity at
            // one edge also filters clusters at the opposite edge.
            markActiveNeighborClustersAtBorder();
            //process right border
            t_cx = t_widthMax;
            markActiveNeighborClustersAtBorder();
        }
        //process top border
        for (t_cx = 0; t_cx < clusterMapWidth; t_cx++) {
            t_cy = 0;
            markActiveNeighborClustersAtBorder();
            //process bottom border
            t_cy = t_heightMax;
            markActiveNeighborClustersAtBorder();
        }
    }

    /**
     * Applies the same marking as the interior loop but with wrapped cluster indices: cluster
     * column 0 has clusterMapWidth-1 to its west.
     */
    private void markActiveNeighborClustersAtBorder() {
        t_index = t_cy * clusterMapWidth + t_cx;
        if ((t_nextClusterMap[t_index] & CLUSTERMASK_ACTIVE_CLUSTER) != 0) {
            t_cym1 = t_cy > 0 ? t_cy - 1 : clusterMapHeight - 1;
            t_cyp1 = t_cy < clusterMapHeight - 1 ? t_cy + 1 : 0;
            t_cxm1 = t_cx > 0 ? t_cx - 1 : clusterMapWidth - 1;
            t_cxp1 = t_cx < clusterMapWidth - 1 ? t_cx + 1 : 0;
            t_indexNorth = t_cym1 * clusterMapWidth + t_cx;
            t_indexSouth = t_cyp1 * clusterMapWidth + t_cx;
            t_indexWest = t_cy * clusterMapWidth + t_cxm1;
            t_indexEast = t_cy * clusterMapWidth + t_cxp1;
            t_nextClusterMap[t_indexNorth] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
            t_nextClusterMap[t_indexSouth] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
            if ((t_nextClusterMap[t_indexWest] & CLUSTERMASK_ACTIVE_CLUSTER) == 0) {
                t_indexNorthWest = t_cym1 * clusterMapWidth + t_cxm1;
                t_indexSouthWest = t_cyp1 * clusterMapWidth + t_cxm1;
                t_nextClusterMap[t_indexNorthWest] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
                t_nextClusterMap[t_indexWest] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
                t_nextClusterMap[t_indexSouthWest] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
            }
            if ((t_nextClusterMap[t_indexEast] & CLUSTERMASK_ACTIVE_CLUSTER) == 0) {
                t_indexNorthEast = t_cym1 * clusterMapWidth + t_cxp1;
                t_indexSouthEast = t_cyp1 * clusterMapWidth + t_cxp1;
                t_nextClusterMap[t_indexNorthEast] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
                t_nextClusterMap[t_indexEast] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
                t_nextClusterMap[t_indexSouthEast] |= CLUSTERMASK_ACTIVE_NEIGHBOUR;
            }
        }
        // Border clusters are cleared here as well, so after a full pass the current buffer is all
        // zero by the time it becomes the next write buffer.
        t_currentClusterMap[t_index] = 0;
    }
}

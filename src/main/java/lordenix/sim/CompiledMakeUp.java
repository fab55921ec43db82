/*
 * Holds the render settings for a simulation: a color per compiled cell type id and up to two
 * weight kernels chosen by a MakeUp filter code. The constructor maps the filter code to kernels
 * built by the static factory methods, and the compiler fills colors afterwards. Each kernel holds
 * a source weight, eight r1 weights, sixteen r2 weights and a divider. In every factory here the
 * weights add up to exactly the divider.
 */
package lordenix.sim;

import lordenix.MakeUp;

/**
 * colors is indexed by compiled cell type id; the compiler leaves slot 0 at 0.
 */
class CompiledMakeUp {

    // colors
    int[] colors;

    // filter
    Kernel kernelOne;
    Kernel kernelTwo;

    // -- methods
    
    CompiledMakeUp(int filter) {
        // No filter uses no kernel, the two blurs use only a blur, and the other filters pair a main
        // kernel with a slight blur as kernelTwo. Any other code throws.
        if (filter == MakeUp.FILTER_NONE) {
            kernelOne = null;
            kernelTwo = null;
        }
        else if (filter == MakeUp.FILTER_SLIGHT_BLUR) {
            kernelOne = createSlightBlurKernel();
            kernelTwo = null;
        }
        else if (filter == MakeUp.FILTER_HEAVY_BLUR) {
            kernelOne = createHeavyBlurKernel();
            kernelTwo = null;
        }
        else if (filter == MakeUp.FILTER_SHALLOW_RAISED_RELIEF) {
            kernelOne = createShallowRaisedReliefKernel();
            kernelTwo = createSlightBlurKernel();
        }
        else if (filter == MakeUp.FILTER_DEEP_RAISED_RELIEF) {
            kernelOne = createDeepRaisedReliefKernel();
            kernelTwo = createSlightBlurKernel();
        }
        else if (filter == MakeUp.FILTER_SHALLOW_SUNKEN_RELIEF) {
            kernelOne = createShallowSunkenReliefKernel();
            kernelTwo = createSlightBlurKernel();
        }
        else if (filter == MakeUp.FILTER_DEEP_SUNKEN_RELIEF) {
            kernelOne = createDeepSunkenReliefKernel();
            kernelTwo = createSlightBlurKernel();
        }
        else if (filter == MakeUp.FILTER_EDGE) {
            kernelOne = createEdgeKernel();
            kernelTwo = createSlightBlurKernel();
        }
        else if (filter == MakeUp.FILTER_SHARPEN) {
            kernelOne = createSharpenKernel();
            kernelTwo = createSlightBlurKernel();
        }
        else if (filter == MakeUp.FILTER_SPEED) {
            kernelOne = createSpeedKernel();
            kernelTwo = createSlightBlurKernel();
        }
        else {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * The arrays are final, but the factories write their entries after construction; divider
     * equals the sum of all weights, so the weights divided by it total one.
     */
    static class Kernel {

        final float[] r1;
        final float[] r2;
        float source;
        float divider;

        Kernel() {
            r1 = new float[8];
            r2 = new float[16];
        }

    }

    /**
     * Source 2 plus eight r1 weights of 1 gives 10, the divider; r2 is all zero.
     */
    private static Kernel createSlightBlurKernel() {
        Kernel kernel = new Kernel();

        kernel.source = 2.0f;

        for (int i = 0; i < 8; i++) {
            kernel.r1[i] = 1.0f;
        }

        for (int i = 0; i < 16; i++) {
            kernel.r2[i] = 0.0f;
        }

        kernel.divider = 10.0f;

        return kernel;
    }

    /**
     * Source 4, eight 2s and sixteen 1s give 4 + 16 + 16 = 36, the divider.
     */
    private static Kernel createHeavyBlurKernel() {
        Kernel kernel = new Kernel();

        kernel.source = 4.0f;

        for (int i = 0; i < 8; i++) {
            kernel.r1[i] = 2.0f;
        }

        for (int i = 0; i < 16; i++) {
            kernel.r2[i] = 1.0f;
        }

        kernel.divider = 36.0f;

        return kernel;
    }

    /**
     * r1 is +2 at indices 7, 0 and 1, -2 at 3, 4 and 5, and zero at 2 and 6, so it cancels to 0
     * and the total is the source weight 1, matching divider 1.
     */
    private static Kernel createShallowRaisedReliefKernel() {
        Kernel kernel = new Kernel();

        kernel.source = 1.0f;
        kernel.r1[0] = 2.0f;
        kernel.r1[1] = 2.0f;
        kernel.r1[2] = 0.0f;
        kernel.r1[3] = -2.0f;
        kernel.r1[4] = -2.0f;
        kernel.r1[5] = -2.0f;
        kernel.r1[6] = 0.0f;
        kernel.r1[7] = 2.0f;

        for (int i = 0; i < 16; i++) {
            kernel.r2[i] = 0.0f;
        }

        kernel.divider = 1.0f;

        return kernel;
    }

    /**
     * Same r1 as the shallow relief. r2 adds +1 at 14, 15, 0, 1 and 2 and -1 at 6 through 10,
     * which also sums to 0, so the total stays 1.
     */
    private static Kernel createDeepRaisedReliefKernel() {
        Kernel kernel = new Kernel();

        kernel.source = 1.0f;
        kernel.r1[0] = 2.0f;
        kernel.r1[1] = 2.0f;
        kernel.r1[2] = 0.0f;
        kernel.r1[3] = -2.0f;
        kernel.r1[4] = -2.0f;
        kernel.r1[5] = -2.0f;
        kernel.r1[6] = 0.0f;
        kernel.r1[7] = 2.0f;

        kernel.r2[0] = 1.0f;
        kernel.r2[1] = 1.0f;
        kernel.r2[2] = 1.0f;
        kernel.r2[3] = 0.0f;
        kernel.r2[4] = 0.0f;
        kernel.r2[5] = 0.0f;
        kernel.r2[6] = -1.0f;
        kernel.r2[7] = -1.0f;
        kernel.r2[8] = -1.0f;
        kernel.r2[9] = -1.0f;
        kernel.r2[10] = -1.0f;
        kernel.r2[11] = 0.0f;
        kernel.r2[12] = 0.0f;
        kernel.r2[13] = 0.0f;
        kernel.r2[14] = 1.0f;
        kernel.r2[15] = 1.0f;

        kernel.divider = 1.0f;

        return kernel;
    }

    /**
     * r1 is the exact negation of the shallow raised relief; the total is still the source weight
     * 1.
     */
    private static Kernel createShallowSunkenReliefKernel() {
        Kernel kernel = new Kernel();

        kernel.source = 1.0f;
        kernel.r1[0] = -2.0f;
        kernel.r1[1] = -2.0f;
        kernel.r1[2] = 0.0f;
        kernel.r1[3] = 2.0f;
        kernel.r1[4] = 2.0f;
        kernel.r1[5] = 2.0f;
        kernel.r1[6] = 0.0f;
        kernel.r1[7] = -2.0f;

        for (int i = 0; i < 16; i++) {
            kernel.r2[i] = 0.0f;
        }

        kernel.divider = 1.0f;

        return kernel;
    }

    /**
     * Both rings negate the deep raised relief and each sums to 0, so the total is 1.
     */
    private static Kernel createDeepSunkenReliefKernel() {
        Kernel kernel = new Kernel();

        kernel.source = 1.0f;
        kernel.r1[0] = -2.0f;
        kernel.r1[1] = -2.0f;
        kernel.r1[2] = 0.0f;
        kernel.r1[3] = 2.0f;
        kernel.r1[4] = 2.0f;
        kernel.r1[5] = 2.0f;
        kernel.r1[6] = 0.0f;
        kernel.r1[7] = -2.0f;

        kernel.r2[0] = -1.0f;
        kernel.r2[1] = -1.0f;
        kernel.r2[2] = -1.0f;
        kernel.r2[3] = 0.0f;
        kernel.r2[4] = 0.0f;
        kernel.r2[5] = 0.0f;
        kernel.r2[6] = 1.0f;
        kernel.r2[7] = 1.0f;
        kernel.r2[8] = 1.0f;
        kernel.r2[9] = 1.0f;
        kernel.r2[10] = 1.0f;
        kernel.r2[11] = 0.0f;
        kernel.r2[12] = 0.0f;
        kernel.r2[13] = 0.0f;
        kernel.r2[14] = -1.0f;
        kernel.r2[15] = -1.0f;

        kernel.divider = 1.0f;

        return kernel;
    }

    /**
     * Source -30 against eight 2s and sixteen 1s gives -30 + 16 + 16 = 2, the divider.
     */
    private static Kernel createEdgeKernel() {
        Kernel kernel = new Kernel();

        kernel.source = -30.0f;

        for (int i = 0; i < 8; i++) {
            kernel.r1[i] = 2.0f;
        }

        for (int i = 0; i < 16; i++) {
            kernel.r2[i] = 1.0f;
        }

        kernel.divider = 2.0f;

        return kernel;
    }

    /**
     * Source 40 against eight -2s and sixteen -1s gives 40 - 16 - 16 = 8, the divider.
     */
    private static Kernel createSharpenKernel() {
        Kernel kernel = new Kernel();

        kernel.source = 40.0f;

        for (int i = 0; i < 8; i++) {
            kernel.r1[i] = -2.0f;
        }

        for (int i = 0; i < 16; i++) {
            kernel.r2[i] = -1.0f;
        }

        kernel.divider = 8.0f;

        return kernel;
    }

    /**
     * r1 is 1 except at indices 0 and 4, and r2 is 8 only at indices 4 and 12, so the total is 4 +
     * 6 + 16 = 26, the divider.
     */
    private static Kernel createSpeedKernel() {
        Kernel kernel = new Kernel();

        kernel.source = 4.0f;

        kernel.r1[0] = 0.0f;
        kernel.r1[1] = 1.0f;
        kernel.r1[2] = 1.0f;
        kernel.r1[3] = 1.0f;
        kernel.r1[4] = 0.0f;
        kernel.r1[5] = 1.0f;
        kernel.r1[6] = 1.0f;
        kernel.r1[7] = 1.0f;

        kernel.r2[0] = 0.0f;
        kernel.r2[1] = 0.0f;
        kernel.r2[2] = 0.0f;
        kernel.r2[3] = 0.0f;
        kernel.r2[4] = 8.0f;
        kernel.r2[5] = 0.0f;
        kernel.r2[6] = 0.0f;
        kernel.r2[7] = 0.0f;
        kernel.r2[8] = 0.0f;
        kernel.r2[9] = 0.0f;
        kernel.r2[10] = 0.0f;
        kernel.r2[11] = 0.0f;
        kernel.r2[12] = 8.0f;
        kernel.r2[13] = 0.0f;
        kernel.r2[14] = 0.0f;
        kernel.r2[15] = 0.0f;

        kernel.divider = 26.0f;

        return kernel;
    }

}

// Stand-in for SuperSLIM (com.tonicartos.superslim.LinearSLM): the linear section layout, the
// only one the stand-in LayoutManager has.
package com.tonicartos.superslim;

public class LinearSLM {

    public static final int ID = 1;
}

package cn.elreza.arc.constants;

/**
 * FBA模拟器中的按键定义是由位运算来组合计算得出的，本类用来定义每个按键的值。
 */
public class FBAKeyCode {

    /**
     * Select 0000 0000 0000 0000 0000 0000 0000 0001
     */
    public static final int SELECT_VALUE = 1;

    /**
     * Start 0000 0000 0000 0000 0000 0000 0000 0010
     */
    public static final int START_VALUE = 2;

    /**
     * Up 0000 0000 0000 0000 0000 0000 0000 1000
     */
    public static final int UP_VALUE = 8;

    /**
     * Down 0000 0000 0000 0000 0000 0000 0001 0000
     */
    public static final int DOWN_VALUE = 16;

    /**
     * Left 0000 0000 0000 0000 0000 0000 0010 0000
     */
    public static final int LEFT_VALUE = 32;

    /**
     * Right 0000 0000 0000 0000 0000 0000 0100 0000
     */
    public static final int RIGHT_VALUE = 64;

    /**
     * L1 0000 0000 0000 0000 0000 0100 0000 0000
     */
    public static final int L1_VALUE = 1024;

    /**
     * L2 0000 0000 0000 0001 0000 0000 0000 0000
     */
    public static final int L2_VALUE = 65536;

    /**
     * R1 0000 0000 0001 0000 0000 0000 0000 0000
     */
    public static final int R1_VALUE = 1048576;

    /**
     * R2 0000 0000 0000 0010 0000 0000 0000 0000
     */
    public static final int R2_VALUE = 131072;

    /**
     * X 0000 0000 0000 0000 0000 1000 0000 0000
     */
    public static final int X_VALUE = 2048;

    /**
     * Y 0000 0000 0000 0000 0010 0000 0000 0000
     */
    public static final int Y_VALUE = 8192;

    /**
     * A 0000 0000 0000 0000 0001 0000 0000 0000
     */
    public static final int A_VALUE = 4096;

    /**
     * B 0000 0000 0000 0000 0100 0000 0000 0000
     */
    public static final int B_VALUE = 16384;

}

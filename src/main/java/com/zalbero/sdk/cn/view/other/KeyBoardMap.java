/*
 * Key code table for an on-screen keyboard: constants carrying Android KeyEvent numbers, plus
 * numbers far outside that range for mouse buttons and roulette controls. Four private label rows
 * describe the visible keys, and matching value rows give each key's code. Callers get the single
 * shared instance through getInstance and look up a code with getKey(index, row), where row
 * selects a value row and index a position in it.
 */
package com.zalbero.sdk.cn.view.other;

public class KeyBoardMap {



    /**
     * The key constants use the same numbers as Android KeyEvent key codes, e.g. ESC_KEY 111,
     * A_KEY 29, F1_KEY 131. KEYCODE_FORWARD_DEL is 112, while 67 is BACK_KEY.
     */
    public static final  int    ESC_KEY        = 111;
    /**
     * F1 to F12 run consecutively from 131 to 142.
     */
    public static final  int    F1_KEY         = 131;
    public static final  int    F2_KEY         = 132;
    public static final  int    F3_KEY         = 133;
    public static final  int    F4_KEY         = 134;
    public static final  int    F5_KEY         = 135;
    public static final  int    F6_KEY         = 136;
    public static final  int    F7_KEY         = 137;
    public static final  int    F8_KEY         = 138;
    public static final  int    F9_KEY         = 139;
    public static final  int    F10_KEY        = 140;
    public static final  int    F11_KEY        = 141;
    public static final  int    F12_KEY        = 142;
    /**
     * Digits 0 to 9 are 7 to 16 in order, so KEY_0 is the lowest digit code even though it sits
     * tenth among the digits in arr2Value, after KEY_9.
     */
    public static final  int    KEY_0          = 7;
    public  static final  int    KEY_1                  = 8;
    public static final int    KEY_2                  = 9;
    public static final int    KEY_3                  = 10;
    public static final int    KEY_4                  = 11;
    public static final int    KEY_5                  = 12;
    public static final int    KEY_6                   = 13;
    public static final int    KEY_7                  = 14;
    public static final int    KEY_8                  = 15;
    public static final int    KEY_9                  = 16;
    public static final int    KEY_EQUAL              = 70;
    public static final int    KEY_SUB                = 69;
    public static final int    BACK_KEY               = 67;
    public static final int    TAB_KEY                = 61;
    /**
     * Letters A to Z are 29 to 54 in alphabetical order, e.g. Q is 29 + 16 = 45.
     */
    public static final int    A_KEY                  = 29;
    public static final int    B_KEY                  = 30;
    public static final int    C_KEY                  = 31;
    public static final int    D_KEY                  = 32;
    public static final int    E_KEY                  = 33;
    public static final int    F_KEY                  = 34;
    public static final int    G_KEY                  = 35;
    public static final int    H_KEY                  = 36;
    public static final int    I_KEY                  = 37;
    public static final int    J_KEY                  = 38;
    public static final int    K_KEY                  = 39;
    public static final int    L_KEY                  = 40;
    public static final int    M_KEY                  = 41;
    public static final int    N_KEY                  = 42;
    public static final int    O_KEY                  = 43;
    public static final int    P_KEY                  = 44;
    public static final int    Q_KEY                  = 45;
    public static final int    R_KEY                  = 46;
    public static final int    S_KEY                  = 47;
    public static final int    T_KEY                  = 48;
    public static final int    U_KEY                  = 49;
    public static final int    V_KEY                  = 50;
    public static final int    W_KEY                  = 51;
    public static final int    X_KEY                  = 52;
    public static final int    Y_KEY                  = 53;
    public static final int    Z_KEY                  = 54;
    public static final int    KEY_GRAVE              = 68;
    public static final int    KEY_SEMICOLON             = 74;
    public static final int    KEY_COMMA             = 55;
    public static final int    CAPS_KEY              = 115;
    public static final int    KEY_SLASH             = 76;
    /**
     * Left and right variants have separate codes (Shift 59/60, Alt 57/58, Ctrl 113/114);
     * arr3Value uses both Shift keys, while arr4Value uses only the left Ctrl and Alt.
     */
    public static final int    SHIFT_LEFT_KEY          = 59;
    public static final int    SHIFT_RIGHT_KEY         = 60;
    public static final int    CTRL_KEY              = 113;
    public static final int    CTRL_KEY_RIGHT       = 114;
    public static final int    ALT_KEY_RIGHT         = 58;
    public static final int    ALT_KEY               = 57;
    public static final int    SPACE_KEY             = 62;
    public static final int    ENTER_KEY                = 66;
    /**
     * Arrow keys use Android's D-pad codes: up 19, down 20, left 21, right 22.
     */
    public static final int    LEFT_KEY                = 21;
    public static final int    DOWN_KEY                = 20;
    public static final int    UP_KEY                = 19;
    public static final int    RIGHT_KEY                = 22;
    /**
     * Mouse buttons and wheel directions use 101011 to 101015, which do not overlap any Android
     * key code; they are reachable only through row 0 of getKey.
     */
    public static final int    MOUSE_LEFT_KEY                = 101011;
    public static final int    MOUSE_MIDDLE_KEY                = 101012;
    public static final int    MOUSE_RIGHT_KEY                = 101013;
    public static final int    MOUSE_TOP_KEY                = 101014;
    public static final int    MOUSE_DOWN_KEY                = 101015;

    /**
     * None of these keys appear in the value rows, so getKey never returns them.
     */
    public static final int    KEYCODE_BUTTON_5              = 192;
    public static final int    KEYCODE_INSERT              = 124;
    public static final int    KEYCODE_MOVE_HOME              = 122;
    public static final int    KEYCODE_PAGE_UP              = 92;
    public static final int    KEYCODE_PAGE_DOWN              = 93;
    public static final int    KEYCODE_SCROLL_LOCK              = 116;
    public static final int    KEYCODE_SYSRQ              = 120;
    public static final int    KEYCODE_BREAK              = 121;

    public static final int    KEYCODE_AT              = 77;

    public static final int    KEYCODE_MEDIA_PREVIOUS              = 88;
    public static final int    KEYCODE_MOVE_END              = 123;
    public static final int    KEYCODE_MEDIA_NEXT              = 87;
    public static final int    KEYCODE_FORWARD_DEL              = 112;

    /**
     * Brackets and backslash are used by arr2Value; quote and period by arr3Value.
     */
    public static final int KEY_LEFT_BRACKET = 71;
    public static final int KEY_RIGHT_BRACKET = 72;

    public static final int KEY_BACKSLASH = 73;

    public static final int SINGLE_QUOTE_KEY = 75;

    public static final int KEY_POINT = 56;

    public static final int KEYCODE_WINDOW = 171;

    /**
     * These three take indexes 0 to 2 of arr5Value in this order, so getKey(1, 0) returns 222222.
     */
    public static final int ROULETTE_ONE_KEY = 1111111;
    public static final int ROULETTE_TWO_KEY = 222222;
    public static final int ROULETTE_FS_KEY = 33333;

    /**
     * Label rows arr1 to arr4 line up index for index with arr1Value to arr4Value, so adding or
     * moving a key means changing both arrays in step. For example, arr2[0] labels KEY_GRAVE and
     * arr2[10] "0" labels KEY_0.
     */
    private static String[] arr1 = {"ESC", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10", "F11", "F12"};

    private static String[] arr2 = {"\u3001", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "-", "=", "Back", "Tab", "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "[", "]", "\\"};

    private static String[] arr3 = {"Caps", "A", "S", "D", "F", "G", "H", "J", "K", "L", ";", ",", "Enter", "Shift", "Z", "X", "C", "V", "B", "N", "M", ",", ".", "/", "\u2191", "Shift"};

    private static String[] arr4 = {"Ctrl", "Alt", "Space", "\u2190", "\u2193", "\u2192"};

    /**
     * Valid indexes per row: row 1 has 13 entries (0 to 12), row 2 has 28, row 3 has 26 and row 4
     * has 6; the label arrays arr1 to arr4 have the same lengths.
     */
    private int arr1Value[] = {ESC_KEY,F1_KEY,F2_KEY,F3_KEY,F4_KEY,F5_KEY,F6_KEY,F7_KEY,F8_KEY,F9_KEY,F10_KEY,F11_KEY,F12_KEY};

    private int arr2Value[] = {KEY_GRAVE, KEY_1,KEY_2,KEY_3,KEY_4,KEY_5,KEY_6,KEY_7,KEY_8,KEY_9,KEY_0,KEY_SUB,KEY_EQUAL,BACK_KEY,TAB_KEY,Q_KEY,W_KEY,E_KEY,R_KEY,T_KEY,Y_KEY,U_KEY,I_KEY,O_KEY,P_KEY,KEY_LEFT_BRACKET,KEY_RIGHT_BRACKET,KEY_BACKSLASH};

    private int arr3Value[] = {CAPS_KEY, A_KEY, S_KEY, D_KEY, F_KEY, G_KEY, H_KEY, J_KEY, K_KEY, L_KEY, KEY_SEMICOLON,SINGLE_QUOTE_KEY, ENTER_KEY, SHIFT_LEFT_KEY, Z_KEY, X_KEY, C_KEY, V_KEY, B_KEY, N_KEY, M_KEY, KEY_COMMA, KEY_POINT, KEY_SLASH, UP_KEY, SHIFT_RIGHT_KEY};
    private int arr4Value[] = {CTRL_KEY, ALT_KEY,SPACE_KEY,LEFT_KEY,DOWN_KEY,RIGHT_KEY};

    /**
     * Row 0 has no label array; it holds the three roulette codes followed by the five mouse
     * codes, 8 entries, e.g. getKey(7, 0) is MOUSE_DOWN_KEY, 101015.
     */
    private int arr5Value[] = {ROULETTE_ONE_KEY, ROULETTE_TWO_KEY, ROULETTE_FS_KEY,MOUSE_LEFT_KEY, MOUSE_MIDDLE_KEY, MOUSE_RIGHT_KEY, MOUSE_TOP_KEY, MOUSE_DOWN_KEY};

    /**
     * Created lazily by getInstance.
     */
    private static  KeyBoardMap   keyBoardMap;

    /**
     * Synchronized so concurrent first calls create only one instance; every later call returns
     * that same object, so all callers share its value rows.
     */
    public static synchronized KeyBoardMap getInstance() {
        if(keyBoardMap == null) {
            keyBoardMap = new KeyBoardMap();
        }
        return  keyBoardMap;
    }

    /**
     * row picks the array: 1 gives arr1Value, 2 to 4 give arr2Value to arr4Value, and 0 gives
     * arr5Value. Any other row returns 0, which matches no code here. index is not checked, so an
     * out-of-range index throws ArrayIndexOutOfBoundsException. Example: getKey(0, 1) is 111 and
     * getKey(3, 0) is 101011.
     */
    public int getKey(int index, int row) {
        if(row == 1) {
            return arr1Value[index];
        } else if(row == 2) {
            return arr2Value[index];
        } else if(row == 3) {
            return arr3Value[index];
        } else if(row == 4) {
            return arr4Value[index];
        } else if(row == 0) {
            return arr5Value[index];
        }
        return 0;
    }
}

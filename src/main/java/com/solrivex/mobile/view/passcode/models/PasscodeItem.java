package com.solrivex.mobile.view.passcode.models;

/**
 * One key of the passcode keypad: a digit (its value is what the key enters), delete, or camera.
 */
public class PasscodeItem {
    public static final int TYPE_NUMBER = 0;
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_CAMERA = 2;

    private final String value;
    private final int type;

    public PasscodeItem(String value, int type) {
        this.value = value;
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}

package com.dradevia.cacl.bean;

/** One choice of a ButtonView: its label and whether it is chosen. */
public class ButtonBean {
    private final String text;
    private boolean checked;

    public ButtonBean(String text, boolean checked) {
        this.text = text;
        this.checked = checked;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

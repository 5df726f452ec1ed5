/*
 * Holds one target-versus-actual row: an item label with its AR variant plus target and actual
 * values, all kept as strings. Turning them into numbers is left to the caller.
 */
package com.melronor.mforce.model;

public class TargetActual {
    String Actual;
    String Item;
    String ItemAR;
    String Target;

    public String getActual() {
        return Actual;
    }

    public void setActual(String actual) {
        Actual = actual;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }

    public String getItemAR() {
        return ItemAR;
    }

    public void setItemAR(String itemAR) {
        ItemAR = itemAR;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }
}

/*
 * Holds one cancellation reason text and whether it is currently selected.
 */
package com.ixlelor.widget;

public class CancelReasonBean {

    public String reason;
    public boolean isSelected;

}

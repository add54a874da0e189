/*
 * Holds one cancellation reason: its text, its sub_type id, and whether it is selected.
 */
package com.ixlelor.ixlelor_marchant.ui.merchantManagement;

/**
 * 注销的原因
 */
public class CancelApplyReasonBean {
    public String reason;
    public boolean isSelected;
    public String reasonId;
}

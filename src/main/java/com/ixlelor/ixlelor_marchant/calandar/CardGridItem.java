package com.ixlelor.ixlelor_marchant.calandar;

/**
 * One day cell of a calendar card (named by OnCellItemClick and OnItemRender).
 */
public class CardGridItem {
}

/*
 * Stand-in for the com.lzy imagepicker library's CropImageView, which no registry here serves:
 * only the crop frame shape is used; ImageGridActivity crops without a view of its own.
 */
package com.lzy.imagepicker.view;

public final class CropImageView {

    public enum Style {
        CIRCLE
    }

    private CropImageView() {
    }
}

/*
 * Stand-in for the com.lzy imagepicker library's ImageItem, which no registry here serves: one
 * picked picture, by file path.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}

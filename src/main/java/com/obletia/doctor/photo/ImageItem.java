package com.obletia.doctor.photo;

import java.io.Serializable;

/** One image of the device's media store: its id, file path, thumbnail path and whether the user picked it. */
public class ImageItem implements Serializable {
    /**
     * This is fixed so that serialized items keep matching this class.
     */
    private static final long serialVersionUID = 1L;
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean selected = false;
}

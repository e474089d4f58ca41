package com.obletia.doctor.photo;

import java.util.ArrayList;
import java.util.List;

/** An album (a folder of the media store): its name, its images and whether it is the chosen one. */
public class ImageBucket {
    /**
     * The count is kept apart from imageList. Nothing here keeps the two in step.
     */
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<>();
    public boolean selected = false;
}

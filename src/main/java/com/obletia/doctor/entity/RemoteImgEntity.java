package com.obletia.doctor.entity;

import java.io.Serializable;

/**
 * An image already on the server, as the repair records carry it ("images": [{"id":..,"fileName":..}]): its id
 * (sent back in deleteImageIds when the user removes it) and its address (fileName), which the grids load and the
 * photo viewer shows. Serializable because a repair item travels to EditRepairActivity in a Bundle.
 */
public class RemoteImgEntity implements Serializable {
    /**
     * This id is what goes into deleteImageIds when the user removes the image.
     */
    private String id;
    /**
     * The image's full address, not a bare file name; the grids and the viewer load it directly.
     */
    private String fileName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

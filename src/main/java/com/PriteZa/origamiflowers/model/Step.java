/*
 * One instruction step: a guide sentence paired with the asset path of its image. DataManager
 * builds these from guide.txt lines and numbered GIF paths, and DataReaderHelper opens the stored
 * path to display the image.
 */
package com.PriteZa.origamiflowers.model;

import java.io.Serializable;

public class Step implements Serializable {
    private String guide;
    private String filePath;

    public Step(String guide, String filePath) {
        this.guide = guide;
        this.filePath = filePath;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

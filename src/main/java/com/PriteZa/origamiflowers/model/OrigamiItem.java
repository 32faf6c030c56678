/*
 * A plain data holder filled by JSON parsing, with only steps settable afterwards. Because it is
 * Serializable, every Step held in steps must also be serializable when an item is written out.
 */
package com.PriteZa.origamiflowers.model;

import java.io.Serializable;
import java.util.List;

/**
 * One model of data.json. step is the number of steps; steps is filled by DataManager from the
 * model's folder. Two items are equal when their ids are.
 */
public class OrigamiItem implements Serializable {
    private int id;
    private String name;
    private String path;
    private int step;
    private List<Step> steps;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getStep() {
        return step;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id == ((OrigamiItem) o).id;
    }

    @Override
    public int hashCode() {
        // Using id as the hash matches equals, so equal items share a bucket. For example, two
        // copies with id 4 but different names are one entry in a HashSet.
        return id;
    }
}
